package com.belnevan.android.commons.async;

/**
 * onStart runs on the UI thread before cropping. onFinish runs just before the result is
 * forwarded.
 */
public interface CropTask$CropCallback {

    void onStart();

    void onFinish();
}
