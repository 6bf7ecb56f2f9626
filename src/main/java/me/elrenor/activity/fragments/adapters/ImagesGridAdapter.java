/*
 * Base for grids of square images. Subclasses supply each item's image URL and a ViewHolder.
 * getView inflates or reuses a cell, caches the holder in its tag, caps the photo at imageSize and
 * loads it with the shared ImageLoader. The load callbacks hide the holder when loading starts and
 * bind the item when it completes.
 */
package me.elrenor.activity.fragments.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import me.elrenor.R;
import me.elrenor.utils.Utils;

public abstract class ImagesGridAdapter<T> extends AbstractAdapter<T> {

    private int imageSize;

    public ImagesGridAdapter(Context context) {
        // The resource id is unused, because getView inflates rows itself from getLayoutId.
        super(context, -1);
        // The cell size comes from the screen width and the dialogs_in_row integer resource, and
        // is computed once per adapter.
        imageSize = Utils.getScreenWidthDivided(context, context.getResources().getInteger(R.integer.dialogs_in_row));
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = getInflater().inflate(getLayoutId(), parent, false);
        }

        // The holder lives in the view tag, so a recycled view keeps the holder it was created
        // with.
        ViewHolder tmp = (ViewHolder) v.getTag();

        if (tmp == null) {
            tmp = createViewHolder(v);
            v.setTag(tmp);
        }

        // A final copy is needed because the anonymous listener below captures the holder.
        final ViewHolder holder = tmp;
        final T item = getItem(position);

        String url = getImageUrl(item);

        ImageView photoView = holder.getImage();

        photoView.setMaxWidth(imageSize);
        photoView.setMaxHeight(imageSize);

        // reset runs before the load starts, so a recycled cell drops the previous item's icon and
        // overlay.
        holder.reset();

        getImageLoader().displayImage(url, photoView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // onLoadingStarted hides the cell. Only onLoadingComplete binds and shows it again, so
                // a failed load leaves it hidden.
                holder.hide();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.bind(item);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return v;
    }

    /**
     * Subclasses may override this, but the layout must still fit what their createViewHolder
     * expects.
     */
    protected int getLayoutId(){
        return R.layout.li_grid_photo;
    }

    protected abstract String getImageUrl(T item);

    protected abstract ViewHolder<T> createViewHolder(View view);
}
