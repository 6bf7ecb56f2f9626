package me.elrenor.activity.fragments.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import me.elrenor.R;

/**
 * Assigns the holder's view fields from views found in the source. Each lookup carries a
 * description of its field.
 */
public class DialogViewHolder$$ViewInjector<T extends DialogViewHolder> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.container = (View)finder.findRequiredView(source, R.id.dialog_container, "field 'mDialogContainer'");
        target.image = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.dialog_image, "field 'mDialogImage'"), R.id.dialog_image, "field 'mDialogImage'");
        target.subIcon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.dialog_sub_icon, "field 'mDialogSubIcon'"), R.id.dialog_sub_icon, "field 'mDialogSubIcon'");
        target.removedFilter = (View)finder.findRequiredView(source, R.id.dialog_removed_filter, "field 'mDialogRemovedFilter'");
    }

    /**
     * Nulls every bound view so the holder no longer references the view tree.
     */
    public void reset(T target) {
        target.container = null;
        target.image = null;
        target.subIcon = null;
        target.removedFilter = null;
    }
}
