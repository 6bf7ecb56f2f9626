/*
 * Builds each font list row from the base adapter's parallel typefaces and names lists. It reuses
 * convertView, and a holder cached in the row tag, so views are looked up once per inflated row.
 */
package me.elrenor.activity.fragments.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.elrenor.R;

public class FontAdapter extends com.belnevan.android.commons.activity.fragments.adapters.FontAdapter {

    public FontAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewGroup root;
        if (convertView != null) {
            root = (ViewGroup) convertView;
        } else {
            root = (ViewGroup) inflater.inflate(R.layout.li_font, parent, false);
        }

        // A reused row already carries its holder; only a freshly inflated row needs the two
        // findViewById lookups.
        if (root.getTag() == null) {
            root.setTag(new FontViewHolder(root));
        }

        FontViewHolder holder = (FontViewHolder) root.getTag();

        Typeface font = typefaces.get(position);

        holder.initialView.setTypeface(font);
        holder.nameView.setTypeface(font);

        String name = names.get(position);
        // The initial shows the first letter in upper and lower case, in the font itself, so
        // "roboto" shows "Rr".
        String firstLetter = name.substring(0, 1);
        holder.initialView.setText(firstLetter.toUpperCase() + firstLetter.toLowerCase());
        holder.nameView.setText(name);
        // Asks for a fresh layout pass, since both the typeface and the text changed.
        root.requestLayout();

        return root;
    }

    /**
     * Caches the initial and name TextViews of one row.
     */
    final static class FontViewHolder {

        public final TextView initialView;
        public final TextView nameView;

        public FontViewHolder(ViewGroup root) {
            this.initialView = (TextView) root.findViewById(R.id.mFontItemInitial);
            this.nameView = (TextView) root.findViewById(R.id.mFontItemName);
        }
    }

}
