/*
 * Base for grid cell holders: an image view plus optional bind, hide and reset hooks.
 */
package me.elrenor.activity.fragments.adapters;

import android.widget.ImageView;

public abstract class ViewHolder<T> {

    public abstract ImageView getImage();

    public void bind(T object) {

    }

    public void hide() {

    }

    public void reset() {

    }

}
