/*
 * Lists fonts in a spinner-style adapter, with each row a TextView that shows a font name in that
 * font's own typeface. Names and typefaces sit in two parallel lists joined by index. getItem and
 * getPosition work with names, while the count comes from the typefaces. getView and
 * getDropDownView share one row builder.
 */
package com.belnevan.android.commons.activity.fragments.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnevan.android.commons.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontAdapter extends ArrayAdapter {
    /**
     * Parallel to names: index i in both lists describes the same font.
     */
    protected final List<Typeface> typefaces = new ArrayList<>();
    protected final List<String> names = new ArrayList<>();
    protected final LayoutInflater inflater;

    @Override
    public int getPosition(Object item) {
        // The item must be a String name; the result is -1 when the name is absent.
        return indexOfName((String) item);
    }

    public FontAdapter(Context context) {
        // Resource id 0 and an empty base list, because count, items and views all come from the
        // two lists here.
        super(context, 0);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEmpty() {
        return this.typefaces.size() == 0;
    }

    @Override
    public int getCount() {
        return this.typefaces.size();
    }

    public void addFonts(String[] newNames, Typeface[] newFonts) {
        // Both arrays need the same length to keep the lists aligned by index; no
        // notifyDataSetChanged is called here, so callers must refresh any bound view.
        this.names.addAll(Arrays.asList(newNames));
        this.typefaces.addAll(Arrays.asList(newFonts));
    }

    public Typeface getTypeface(int position) {
        return this.typefaces.get(position);
    }

    @Override
    public Object getItem(int position) {
        // The font name, as getPosition takes it.
        return this.names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int indexOfName(String name) {
        return this.names.indexOf(name);
    }

    /**
     * Linear search by equals that returns the name of the first match, or null when none matches.
     */
    public String getFontName(Typeface typeface) {
        for(int i = 0; i < this.typefaces.size(); ++i) {
            if(typefaces.get(i).equals(typeface))
                return this.names.get(i);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.getItemView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.getItemView(position, convertView, parent);
    }

    protected View getItemView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is reused as a TextView, which relies on font_adapter_item having a
        // TextView at its root.
        if (convertView != null) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) this.inflater.inflate(R.layout.font_adapter_item, parent, false);
        }

        textView.setText(this.names.get(position));
        textView.setTypeface(this.typefaces.get(position));
        return textView;
    }
}
