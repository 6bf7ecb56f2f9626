/*
 * Base ArrayAdapter that looks up the layout inflater service and the shared ImageLoader instance
 * once, at construction, and hands both to subclasses through getters.
 */
package me.elrenor.activity.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;

public abstract class AbstractAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public AbstractAdapter(Context context, int resource) {
        super(context, resource);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Replaces the contents rather than appending to them: the list is always cleared first, so
     * passing null leaves the adapter empty.
     */
    @Override
    public void addAll(Collection<? extends T> collection) {
        clear();
        if (collection != null) {
            super.addAll(collection);
        }
    }


}
