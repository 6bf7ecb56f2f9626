/*
 * Extends SharingHelper with one bitmap. createAdapter builds the share menu from that bitmap and
 * the activity held in activityRef, and share is the public way to show the menu.
 */
package me.elrenor.activity.helpers;

import android.graphics.Bitmap;

import com.belnevan.android.commons.activity.helpers.SharingHelper;
import com.belnevan.android.commons.sharing.PhotoShareMenuAdapter;
import com.belnevan.android.commons.sharing.ShareMenuAdapter;

import me.elrenor.activity.BaseScrollActivity;

/**
 * Shares one photo: share() lists the networks, and the chosen one gets the photo.
 */
public class PhotoSharingHelper extends SharingHelper {

    /**
     * Held for the helper's whole life and handed to each new menu adapter.
     */
    private final Bitmap bitmap;

    public PhotoSharingHelper(Bitmap bitmap, BaseScrollActivity activity) {
        super(activity);
        this.bitmap = bitmap;
    }

    @Override
    protected ShareMenuAdapter createAdapter() {
        return new PhotoShareMenuAdapter(bitmap, activityRef.get()) {
            /**
             * The shared photo is saved to a file first; its address goes with the upload.
             */
            @Override
            protected String getImageUrl() {
                // The address is the string form of the URI PhotoShareMenuAdapter gives for the
                // saved file.
                return getImageUri().toString();
            }
        };
    }

    public void share() {
        // show comes from SharingHelper, which builds the menu through createAdapter.
        show();
    }
}
