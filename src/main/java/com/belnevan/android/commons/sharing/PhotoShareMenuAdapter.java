package com.belnevan.android.commons.sharing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belnevan.android.commons.utils.MediaUtils;

import java.io.File;

public abstract class PhotoShareMenuAdapter extends ShareMenuAdapter {

    private final Bitmap bitmap;

    public PhotoShareMenuAdapter(Bitmap bitmap, Activity activity){
        // No OnMessageShared listener is passed, so successful uploads from this adapter are never
        // reported.
        super(activity, null);
        this.bitmap = bitmap;
    }

    @Override
    protected Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected Uri getImageUri(){
        // Writes the bitmap through MediaUtils.saveBitmap on every call, on the calling thread;
        // null when it cannot be written.
        File file = MediaUtils.saveBitmap(bitmap);
        return file != null ? Uri.fromFile(file) : null;
    }
}
