/*
 * Shows an image, taken from the content URI under "source_uri_extra" in the fragment arguments,
 * in a cropper locked to a square, and on the crop button hands the selected region to a
 * background CropTask. loadImage runs while the view is created. It decodes a screen-sized bitmap
 * and stores the size reported by the decoder in imageSize and the EXIF rotation in rotation.
 * cropImage later reads both to turn the on-screen crop box into a rectangle on the full image.
 * Subclasses supply the layout, which must hold button_crop, progressContainer and crop_view, and
 * decide which activity results finish the host with that result.
 */
package com.belnevan.android.commons.activity.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edmodo.cropper.CropImageView;
import com.belnevan.android.commons.R;
import com.belnevan.android.commons.async.CropTask;
import com.belnevan.android.commons.utils.BitmapUtils;
import com.belnevan.android.commons.utils.MediaUtils;
import com.belnevan.android.commons.utils.Utils;
import com.belnevan.android.commons.utils.intf.Function;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class CropFragment extends BaseFragment implements View.OnClickListener {

    private CropImageView cropView;
    View progressContainer;
    Uri sourceUri;
    private Point imageSize;
    /**
     * The value -1 means no rotation; loadImage and cropImage both test for it, and it stays -1
     * when the EXIF read yields no angle.
     */
    private int rotation = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        view.findViewById(R.id.button_crop).setOnClickListener(this);

        progressContainer = view.findViewById(R.id.progressContainer);
        cropView = (CropImageView) view.findViewById(R.id.crop_view);
        // Must follow the cropView lookup, because loadImage sets the bitmap and aspect ratio on
        // it.
        loadImage();

        return view;
    }

    protected abstract int getLayoutId();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(isResultOk(requestCode, resultCode)) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    protected abstract boolean isResultOk(int requestCode, int resultCode);

    protected void cropImage() {
        RectF relativeRect = cropView.getActualCropRect();
        // The crop rect is in preview-bitmap pixels; scale, derived from imageSize and the screen
        // size, is passed to scaleRect and to CropTask to relate it to the full image.
        int scale = BitmapUtils.calculateInSampleSize(imageSize, Utils.getScreenSize(getAppContext()));
        Rect rect = Utils.scaleRect(relativeRect, scale);
        // The preview was rotated by this angle in loadImage, so the rect is rotated back only in
        // that same case.
        if(rotation != -1) rect = rotateRect(rect, rotation);
        try {
            // The whole source is read into memory on each crop; if the stream can't be opened or
            // read, the IOException is logged and no task starts, so the progress view never
            // appears.
            byte[] bytes = MediaUtils.readFully(getAppContext().getContentResolver().openInputStream(sourceUri));
            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind other
            // AsyncTasks; the callback shows the progress container at start and hides it at the
            // end.
            new CropTask(this, bytes, getArguments(), rect, scale)
                    .setRotation(rotation)
                    .setCallback(new CropTask.CropCallback() {
                        @Override
                        public void onStart() {
                            progressContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            progressContainer.setVisibility(View.INVISIBLE);
                        }
                    })
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (IOException e) {
            Log.e(CropFragment.class.getName(), e.getMessage());
        }
    }

    // Maps a crop rect of the rotated preview back onto the unrotated source image
    private Rect rotateRect (Rect rect, int rotation) {
        Matrix matrix = new Matrix();
        // shiftY is half the difference between width and height. For example, with imageSize
        // 4000x3000 and rotation 90, shiftY is 500: rect (0,0,100,100) shifts to (500,0,600,100),
        // rotates by -90 about (2000,2000) to (0,3400,100,3500), and shifts back to
        // (0,2900,100,3000), the bottom-left of the source. The rect argument itself is changed in
        // place before mapping.
        matrix.setRotate(-rotation, imageSize.x / 2, imageSize.x / 2);
        int shiftY = (imageSize.x - imageSize.y) / 2;

        if(rotation == 90 || rotation == 270) {
            rect.set(rect.left + shiftY, rect.top, rect.right + shiftY, rect.bottom);
        } else {
            rect.set(rect.left, rect.top + shiftY, rect.right, rect.bottom + shiftY);
        }

        RectF mapped = new RectF(rect);
        matrix.mapRect(mapped);
        rect = Utils.toRect(mapped);
        rect.set(rect.left, rect.top - shiftY, rect.right, rect.bottom - shiftY);
        return rect;
    }

    private void loadImage() {
        sourceUri = (Uri) getArgumentsOrEmpty().get("source_uri_extra");
        Pair<Bitmap, Point> imagePair = BitmapUtils.decodeWithSize(new Function<InputStream>() {
            @Override
            public InputStream get() {
                InputStream is = null;
                try {
                    is = getAppContext().getContentResolver().openInputStream(sourceUri);
                } catch (FileNotFoundException e) {
                    // null is returned when the source can't be opened
                }
                return is;
            }
        }, Utils.getScreenSize(getAppContext()));
        imageSize = imagePair.second;

        // The EXIF orientation is read through a second, freshly opened stream, separate from the
        // one used for decoding.
        rotation = MediaUtils.orientationToDegrees(MediaUtils.readExifOrientation(new Function<BufferedInputStream>() {
            @Override
            public BufferedInputStream get() {
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(getAppContext().getContentResolver().openInputStream(sourceUri));
                } catch (FileNotFoundException e) {
                    Log.e(CropFragment.class.getName(), e.toString());
                }
                return bis;
            }
        }));
        // The rotated copy is what the cropper shows, so the decoded bitmap is recycled once that
        // copy is set.
        if(rotation != -1) {
            cropView.setImageBitmap(BitmapUtils.rotate(imagePair.first, rotation));
            imagePair.first.recycle();
        } else {
            cropView.setImageBitmap(imagePair.first);
        }
        // Locks the crop box to 1:1, so every crop is square.
        cropView.setAspectRatio(1,1);
        cropView.setFixedAspectRatio(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_crop) {
            cropImage();
        }
    }
}
