/*
 * View holder for mask items; findImageView casts the item's root view, so that layout's root must
 * be an ImageView.
 */
package me.elrenor.activity.fragments;

import android.view.View;
import android.widget.ImageView;

import com.belnevan.android.commons.activity.fragments.EditFragment.PngContentViewHolder;

class ScrollMaskViewHolder extends PngContentViewHolder {

    public ScrollMaskViewHolder(final View itemView) {
        super(itemView);
    }

    // the item view itself is the image
    @Override
    protected ImageView findImageView(View view) {
        return (ImageView) view;
    }
}
