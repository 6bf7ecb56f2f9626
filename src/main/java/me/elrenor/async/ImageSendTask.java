/*
 * Uploads one image. doInBackground compresses the bitmap, PUTs the bytes in chunks while
 * publishing a percentage, and returns whether the status was 2xx. onProgressUpdate and
 * onPostExecute run on the main thread and read the params that doInBackground stored, so each
 * task instance handles one upload and is run once.
 */
package me.elrenor.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.elrenor.utils.WebUtils;

/**
 * Uploads one image as JPEG to the image store with an HTTP PUT of its bytes to
 * getImageUrl(name). The progress bar follows the bytes written; the callbacks hear the outcome on
 * the main thread.
 */
public class ImageSendTask extends AsyncTask<ImageSendParams, Integer, Boolean> {

    /**
     * The base address, passed through WebUtils.onServer before the name is appended.
     */
    private static final String IMAGE_STORE = "http://img-server.example/images/";
    /**
     * JPEG quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 85;
    /**
     * Bytes written per call; each chunk publishes one progress update.
     */
    private static final int CHUNK_SIZE = 8 * 1024;

    public interface ImageUploadCallbacks {
        void onUploadSuccess();

        void onUploadFailed();
    }

    private ImageSendParams params;

    /**
     * The address the image stored under this name has, e.g. ".../images/42_ab12.jpg".
     */
    public static String getImageUrl(String name) {
        // Plain concatenation, so the name must already carry its extension.
        return WebUtils.onServer(IMAGE_STORE) + name;
    }

    @Override
    protected Boolean doInBackground(ImageSendParams... sendParams) {
        params = sendParams[0];

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A failed compression fails the task before any connection opens.
        if (!params.getBitmap().compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg)) {
            return false;
        }
        byte[] body = jpeg.toByteArray();

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getImageUrl(params.getName())).openConnection();
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "image/jpeg");
            connection.setDoOutput(true);
            // A fixed length lets the body stream without buffering the whole request and sets
            // Content-Length to match.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            try {
                // For a 20000-byte body, the chunks are 8192, 8192 and 3616 bytes, and the
                // percentages 40, 81 and 100. An empty body skips the loop entirely, so no
                // division happens.
                for (int offset = 0; offset < body.length; offset += CHUNK_SIZE) {
                    out.write(body, offset, Math.min(CHUNK_SIZE, body.length - offset));
                    // The long 100L keeps the product from overflowing int once the body passes
                    // about 21 MB.
                    publishProgress((int) ((offset + Math.min(CHUNK_SIZE, body.length - offset)) * 100L / body.length));
                }
            } finally {
                out.close();
            }

            int code = connection.getResponseCode();
            // Any 2xx status counts as stored.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            // IO failures are logged and reported like any other failure.
            Log.e(ImageSendTask.class.getName(), e.toString());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        ProgressBar progressBar = params.getProgressBar();
        if (progressBar != null) {
            // The maximum is set on every update because the bar may have been used with another
            // scale.
            progressBar.setMax(100);
            progressBar.setProgress(percent[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean uploaded) {
        // doInBackground only ever returns true or false, so unboxing cannot meet null.
        if (uploaded) {
            params.getCallbacks().onUploadSuccess();
        } else {
            params.getCallbacks().onUploadFailed();
        }
    }
}
