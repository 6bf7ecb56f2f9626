/*
 * Adapts ImagesGridAdapter to Dialog items. The base class runs the grid and asks this subclass
 * for each item's image address and view holder.
 */
package me.elrenor.activity.fragments.adapters;

import android.content.Context;
import android.view.View;

import me.elrenor.server.entities.Dialog;

/**
 * Grid of dialogs, each shown by its newest photo with the status sub-icon of DialogViewHolder.
 */
public class DialogsGridAdapter extends ImagesGridAdapter<Dialog> {

    public DialogsGridAdapter(Context context) {
        super(context);
    }

    /**
     * Messages are kept newest first and a dialog always has at least one.
     */
    @Override
    protected String getImageUrl(Dialog item) {
        return item.getMessages().get(0).getImageUrl();
    }

    @Override
    protected ViewHolder<Dialog> createViewHolder(View view) {
        // Each recycled cell view gets its own DialogViewHolder.
        return new DialogViewHolder(view);
    }
}
