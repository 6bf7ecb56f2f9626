/*
 * A holder that ImageSendTask reads. All fields are final and set once in the constructor, so one
 * object describes exactly one upload.
 */
package me.elrenor.async;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

/**
 * What one upload needs: the image, the file name it is stored under, the bar that shows the
 * progress, and who hears the outcome.
 */
public class ImageSendParams {

    /**
     * May be null; ImageSendTask checks it before each progress update.
     */
    private final ProgressBar progressBar;
    private final Bitmap bitmap;
    private final String name;
    /**
     * Called on the main thread from onPostExecute, with exactly one of the two methods per
     * upload.
     */
    private final ImageSendTask.ImageUploadCallbacks callbacks;

    public ImageSendParams(ProgressBar progressBar, Bitmap bitmap, String name,
                           ImageSendTask.ImageUploadCallbacks callbacks) {
        this.progressBar = progressBar;
        this.bitmap = bitmap;
        this.name = name;
        this.callbacks = callbacks;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public ImageSendTask.ImageUploadCallbacks getCallbacks() {
        return callbacks;
    }
}
