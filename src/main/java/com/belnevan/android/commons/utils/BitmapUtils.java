/*
 * Provides bitmap helpers for decoding, transforming and exporting Android images. Images are
 * decoded from a stream getter or a raw resource. decodeWithSize reads the image bounds first,
 * asks calculateInSampleSize for a subsample factor, and then decodes again at that factor.
 * mirror, rotate, toGrayscale, drawText and overlay each return a new bitmap. mirror uses the
 * static flip matrix and overlay uses the static paint. overlay recycles both of its inputs, while
 * the other transforms leave their inputs untouched. toJpegBytes turns a bitmap into JPEG bytes in
 * memory.
 */
package com.belnevan.android.commons.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;

import com.belnevan.android.commons.utils.intf.Function;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final  class BitmapUtils {

    // Horizontal flip
    final static Matrix flipMatrix = new Matrix();
    static {
        // preScale(-1, 1) negates x, so mirror reverses every row. The matrix is shared by every
        // call, so it must not be changed anywhere else.
        flipMatrix.preScale(-1, 1);
    }

    /**
     * createBitmap shifts the flipped content back into view, so the result has the source's size.
     * Filtering is off because a pure flip maps pixels one to one.
     */
    public static Bitmap mirror(Bitmap src) {
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), flipMatrix, false);
    }

    /**
     * Uses even = true, so the sample size is a power of two.
     */
    public static Pair<Bitmap, Point> decodeWithSize(Function<InputStream> getter, Point reqSize) {
        return decodeWithSize(getter, reqSize, true);
    }

    /**
     * Decodes twice through getter, which must return a fresh stream positioned at the start on
     * each call. The first pass reads only the dimensions. The second pass decodes at the sample
     * size chosen by calculateInSampleSize. The pair's second value is the full source size, not
     * the size of the decoded bitmap. On an IOException or NullPointerException the error is
     * logged and the bitmap in the pair is null. The size is also null if the failure came before
     * it was read.
     */
    public static Pair<Bitmap, Point> decodeWithSize(Function<InputStream> getter, Point reqSize, boolean even) {
        Bitmap bitmap = null;
        Point sourceSize = null;
        InputStream inputStream = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            inputStream = getter.get();
            BitmapFactory.decodeStream(inputStream, null, options);
            // The first stream is closed here, before getter is called again for the real decode.
            if (inputStream != null)
                inputStream.close();
            sourceSize = new Point(options.outWidth, options.outHeight);
            // inJustDecodeBounds must be reset to false, or the second pass would again return
            // only bounds and no pixels.
            options.inSampleSize = calculateInSampleSize(sourceSize, reqSize, even);
            options.inJustDecodeBounds = false;
            inputStream = getter.get();
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException | NullPointerException e) {
            Log.e(BitmapUtils.class.getName(), e.getMessage());
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                Log.d(BitmapUtils.class.getName(), e.getMessage());
            }
        }
        return new Pair<>(bitmap, sourceSize);
    }

    /**
     * Decodes in a single pass at the caller's sampleSize, with no bounds pass. Returns null when
     * decoding fails or a NullPointerException is caught. The stream is closed in finally in
     * either case.
     */
    public static Bitmap decodeSampled(Function<InputStream> getter, int sampleSize) {
        Bitmap bitmap = null;
        InputStream input = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inSampleSize = sampleSize;
            input = getter.get();
            bitmap = BitmapFactory.decodeStream(input, null, options);
        } catch (NullPointerException e) {
            Log.e(BitmapUtils.class.getName(), e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.d(BitmapUtils.class.getName(), e.getMessage());
                }
            }
        }
        return bitmap;
    }

    /**
     * Rotates about the origin, and createBitmap sizes the result to the rotated bounds, so 90
     * degrees on 400x300 gives 300x400. Filtering smooths angles that are not multiples of 90.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Draws onto a new bitmap of the same size with saturation 0, leaving the input unchanged.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap grayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint grayscalePaint = new Paint();
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Canvas canvas = new Canvas(grayscale);
        canvas.drawBitmap(bitmap, 0, 0, grayscalePaint);
        return grayscale;
    }
    /**
     * Shared, unconfigured paint used by overlay for both of its draws.
     */
    public final static Paint paint = new Paint();
    /**
     * Copies bitmap into a new bitmap of the same size and config, then draws white text centred
     * on x, one line per "\n" piece. The baseline of line i is y + i * 1.2 * size, so size 20 and
     * y 100 put three lines at 100, 124 and 148. The typeface comes from FontHolder's Roboto keys,
     * and an unknown key gives null, which means the default typeface. The input bitmap is not
     * recycled.
     */
    public static Bitmap drawText(String text, float x, float y, float size, Bitmap bitmap, Context context, String typeFaceName) {
        Bitmap bitmapWithText = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(android.R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(FontHolder.getInstance(context).getRobotoTypeface(typeFaceName));
        textPaint.setTextSize(size);
        Canvas canvas = new Canvas(bitmapWithText);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        int i = 0;
        for (String line : text.split("\n")) {
            canvas.drawText(line, x, (float)(y + i++ * (size * 1.2)), textPaint);
        }
        return bitmapWithText;
    }

    /**
     * The result has bitmapToOverlay's size. source is drawn scaled down by relativeSize with its
     * top-left corner at point, so a 200x100 source with relativeSize 4 covers 50x25. Both inputs
     * are recycled, so callers must not use them afterwards. relativeSize 0 throws an
     * ArithmeticException from the integer division.
     */
    public static Bitmap overlay(Bitmap source, Bitmap bitmapToOverlay, Point point, int relativeSize) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapToOverlay.getWidth(), bitmapToOverlay.getHeight(), bitmapToOverlay.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmapToOverlay, 0, 0, paint);
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(point.x, point.y, point.x + source.getWidth() / relativeSize, point.y +
                source.getHeight() / relativeSize), paint);
        source.recycle();
        bitmapToOverlay.recycle();
        return bitmap;
    }

    /**
     * Decodes the raw resource at full size and returns null when the data is not a decodable
     * image. The finally block closes the stream even when decoding throws.
     */
    public static Bitmap decodeResource(int id, Context context) {
        InputStream input = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Log.d(BitmapUtils.class.getName(), e.getMessage());
            }
        }
    }

    /**
     * For a BitmapDrawable, returns the drawable's own bitmap and ignores reqWidth and reqHeight.
     * Otherwise it renders the drawable into a new ARGB_8888 bitmap sized in dp, where -1 means
     * the intrinsic size.
     */
    public static Bitmap drawableToBitmap(int id, int reqWidth, int reqHeight, Context context) {
        Drawable original = context.getResources().getDrawable(id);

        Bitmap bmp;
        if (original instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) original).getBitmap();
        } else {
            // The dp to pixel conversion truncates, so 48 dp at density 2.0 gives 96 px. Drawables
            // without an intrinsic size need explicit sizes, because createBitmap needs positive
            // dimensions.
            bmp = Bitmap.createBitmap(reqWidth != -1 ? (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, reqWidth, context.getResources().getDisplayMetrics()) :
                            original.getIntrinsicWidth(),
                    reqHeight != -1 ? (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, reqHeight, context.getResources().getDisplayMetrics()) :
                            original.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            original.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            original.draw(canvas);
        }

        return bmp;
    }

    public static int calculateInSampleSize(Point sourceSize, Point req) {
        return calculateInSampleSize(sourceSize, req, true);
    }

    /**
     * The sides are compared regardless of orientation: the longer side against req.y and the
     * shorter against req.x.
     */
    public static int calculateInSampleSize(Point sourceSize, Point req, boolean even) {
        final int reqHeight = req.y;
        final int reqWidth = req.x;
        int inSampleSize = 1;
        int max = sourceSize.x > sourceSize.y ? sourceSize.x : sourceSize.y;
        int min = sourceSize.x < sourceSize.y ? sourceSize.x : sourceSize.y;

        if (max > reqHeight || min > reqWidth) {
            final int halfX = max / 2;
            final int halfY = min / 2;

            if (even) {
                // Doubles the factor while both halved sides, divided by it, still exceed their
                // limits. For 4000x3000 with req (1000, 800), the halves are 2000 and 1500. At
                // factor 1 both exceed, giving 2. At factor 2, 750 is not above 1000, so the
                // result is 2.
                while ((halfX / inSampleSize) > reqHeight
                        && (halfY / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            } else {
                // Uses the smallest whole factor that makes both sides fit. For the same input,
                // ceil(4000 / 800) = 5 and ceil(3000 / 1000) = 3, so the result is 5.
                inSampleSize = (int) Math.max(Math.ceil((float)max / reqHeight), Math.ceil((float)min / reqWidth));
            }
        }

        // Stays 1 when the source is already within the requirement.
        return inSampleSize;
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100. JPEG stores no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
}
