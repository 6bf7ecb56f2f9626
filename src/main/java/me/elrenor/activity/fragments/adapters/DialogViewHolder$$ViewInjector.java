/*
 * Binds the four view fields of DialogViewHolder from a source by resource id, through
 * ButterKnife's Finder, and sets them back to null on reset.
 */
package me.elrenor.activity.fragments.adapters;

import butterknife.ButterKnife;

import me.elrenor.R;

public class DialogViewHolder$$ViewInjector<T extends DialogViewHolder> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.container = finder.findRequiredView(source, R.id.dialog_container, "field 'container'");
        // castView turns the found view into the field's ImageView type; the message string names
        // the field if the id is absent from the source.
        target.image = finder.castView(finder.findRequiredView(source, R.id.dialog_image, "field 'image'"), R.id.dialog_image, "field 'image'");
        target.subIcon = finder.castView(finder.findRequiredView(source, R.id.dialog_sub_icon, "field 'subIcon'"), R.id.dialog_sub_icon, "field 'subIcon'");
        target.removedFilter = finder.findRequiredView(source, R.id.dialog_removed_filter, "field 'removedFilter'");
    }

    public void reset(T target) {
        target.container = null;
        target.image = null;
        target.subIcon = null;
        target.removedFilter = null;
    }
}
