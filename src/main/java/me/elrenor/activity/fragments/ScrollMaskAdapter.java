/*
 * Raster content adapter for the editor's mask list. EditFragment.createAdapter returns it, and
 * its items use the rookie_masks_item layout held by ScrollMaskViewHolder.
 */
package me.elrenor.activity.fragments;

import android.content.Context;
import android.view.View;

import com.belnevan.android.commons.activity.fragments.EditFragment.PngContentViewHolder;
import com.belnevan.android.commons.activity.fragments.EditFragment.RasterContentAdapter;

import me.elrenor.R;

class ScrollMaskAdapter extends RasterContentAdapter {

    public ScrollMaskAdapter(final Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.rookie_masks_item;
    }

    @Override
    protected PngContentViewHolder createViewHolder(final View view) {
        return new ScrollMaskViewHolder(view);
    }
}
