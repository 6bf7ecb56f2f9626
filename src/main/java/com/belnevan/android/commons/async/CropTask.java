package com.belnevan.android.commons.async;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.belnevan.android.commons.R;
import com.belnevan.android.commons.utils.BitmapUtils;

import java.io.IOException;

/**
 * Performs asynchronous photos cropping and transformations
 * and sends result to destination Activity.
 * */
public class CropTask extends AsyncTask<Void, Void, byte[]> {

    private Bundle extras;
    private byte[] imageData;
    private Rect region;
    private int sampleSize;
    private boolean grayscale = false;
    /**
     * -1 means no rotation. Any other value is passed to BitmapUtils.rotate.
     */
    private int rotation = -1;
    private Fragment fragment;
    private Resources resources;
    private CropTask.CropCallback callback;

    /**
     * Creates new instance.
     *
     * @param fragment - source fragment
     * @param extras - extras to be forwarded to destination as intent
     * @param region - define localized Rect of imageData to be processed
     * @param sampleSize - define sampling (decimation) of imageData
     * */
    public CropTask(Fragment fragment, byte[] imageData, Bundle extras, Rect region, int sampleSize ) {
        this.fragment = fragment;
        // Read here, while the fragment is attached; it may be detached before cropping runs.
        this.resources = fragment.getResources();
        this.imageData = imageData;
        this.extras = extras;
        this.region = region;
        this.sampleSize = sampleSize;
    }

    public CropTask setGrayscale(boolean grayscale){
        this.grayscale = grayscale;
        return this;
    }

    public CropTask setRotation(int rotation){
        this.rotation = rotation;
        return this;
    }

    public CropTask setCallback(CropTask.CropCallback callback){
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute () {
        // onStart fires only when a callback is set and fragment.getActivity() is non-null.
        if(fragment.getActivity() != null && callback != null){
            callback.onStart();
        }
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        return cropImage(params);
    }

    @Override
    protected void onPostExecute(byte[] data){
        deliverResult(data);
    }

    protected byte[] cropImage(Void... params) {

        BitmapRegionDecoder decoder = null;
        try{
            // With isShareable true the decoder may keep a reference to imageData, so the array
            // must not change while the task runs.
            decoder = BitmapRegionDecoder.newInstance(imageData, 0, imageData.length, true);

        }catch(IOException ex){
            Log.e(CropTask.class.getName(), ex.getMessage());
            // A null result still reaches onPostExecute and is forwarded as the cropped_image
            // extra.
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize decimates the region. For example, a 2000x1000 region with sampleSize 4
        // decodes to about 500x250 before scaling.
        options.inSampleSize = sampleSize;
        int width = resources.getInteger(R.integer.result_image_width);
        int height = resources.getInteger(R.integer.result_image_height);
        Bitmap cropped = decoder.decodeRegion(region, options);
        decoder.recycle();

        // The output size always comes from the result_image_width and result_image_height
        // resources, whatever the aspect ratio of the region.
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
        if(options.outWidth != width || options.outHeight != height){
            cropped.recycle();
        }

        Bitmap transformed;
        // Each transform recycles its input right away, so at most two full bitmaps are alive at
        // once.
        if(rotation != -1){
            transformed = BitmapUtils.rotate(scaled, rotation);
            scaled.recycle();
            scaled = transformed;
        }

        if(grayscale){
            transformed = BitmapUtils.toGrayscale(scaled);
            scaled.recycle();
            scaled = transformed;
        }

        // These bytes are what the destination receives as cropped_image.
        byte[] result = BitmapUtils.toJpegBytes(scaled);
        scaled.recycle();

        return result;
    }

    protected void deliverResult(byte[] data){
        // A fragment detached while cropping ran has no activity left to send the result from.
        if(fragment.getActivity() == null){
            return;
        }
        try {
            // The destination Activity class is named by the DELEGATE extra. If it cannot be
            // found, the exception is only printed, onFinish is not called and nothing is sent.
            Intent intent = new Intent(fragment.getActivity(), Class.forName(extras.getString("com.belnevan.android.commons.activity.DELEGATE")));
            intent.putExtra("cropped_image", data);
            // The extras are added after cropped_image, so an extras key with that name replaces
            // the image.
            intent.putExtras(extras);
            // onFinish runs before the result is forwarded through fragment.startActivityForResult.
            if(callback != null){callback.onFinish();}
            fragment.startActivityForResult(intent, extras.getInt("com.belnevan.android.commons.activity.DELEGATE_RESULT_CODE"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * onStart runs on the UI thread before cropping. onFinish runs just before the result is
     * forwarded.
     */
    public interface CropCallback {

        void onStart();

        void onFinish();
    }
}
