/*
 * Holds geometry and device helpers. RectF values are turned into integer Rects, with optional
 * scaling. The screen size can be read either as the app window size or as the full physical size.
 * A camera size can be chosen from a supported list by aspect ratio and size. A Uri path can be
 * reduced to its extension, which MediaUtils uses for MIME lookup.
 */
package com.belnevan.android.commons.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class Utils {

    /**
     * Rounds first and multiplies afterwards. A left of 1.4 with scale 3 becomes 1 and then 3, not
     * 4.2.
     */
    public static Rect scaleRect(RectF rectF, int scale) {
        Rect rect = toRect(rectF);
        rect.bottom *= scale;
        rect.left *= scale;
        rect.top *= scale;
        rect.right *= scale;
        return rect;
    }

    public static Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        rectF.round(rect);
        return rect;
    }

    public static Point getScreenSize(Context context) {
        return getScreenSize(context, false);
    }

    /**
     * With realSize, uses getRealSize on API 17 and above. On older versions it calls getRawWidth
     * and getRawHeight through reflection, and falls back to the window size from getSize if that
     * fails.
     */
    public static Point getScreenSize(Context context, boolean realSize) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if(realSize) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else { // getRealSize is only available from API 17 onwards
                try {
                    Method mGetRawW = display.getClass().getMethod("getRawWidth");
                    Method mGetRawH = display.getClass().getMethod("getRawHeight");
                    size.set((Integer) mGetRawW.invoke(display), (Integer) mGetRawH.invoke(display));
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    Log.e(MediaUtils.class.getName(), e.toString());
                    display.getSize(size);
                }
            }
        } else {
            display.getSize(size);
        }
        return size;
    }

    /**
     * First keeps the sizes whose width/height is within 0.1 of size.y/size.x, and among those
     * picks the height closest to size.x. If none qualifies, it picks the closest height from all
     * sizes. For size (1080, 1920), a 1920x1080 entry matches with ratio 1.78 and a height
     * difference of 0. A null or empty list gives null.
     */
    public static Camera.Size getOptimalSizeByRatio(List<Camera.Size> sizes, Point size) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) size.y / (double)size.x;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = size.x;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size_ : sizes) {
            double ratio = (double) size_.width / (double) size_.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size_.height - targetHeight) < minDiff) {
                optimalSize = size_;
                minDiff = Math.abs(size_.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size_ : sizes) {
                if (Math.abs(size_.height - targetHeight) < minDiff) {
                    optimalSize = size_;
                    minDiff = Math.abs(size_.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * The list must not be empty, since the first element is taken without any check. Each later
     * size must match ratio exactly, by cross-multiplying integers, and must be at least 640 on
     * both sides. It replaces the current pick only when it is narrower. For [1920x1080, 1280x720,
     * 640x360] and 16:9, the result is 1280x720, because 640x360 falls below 640 in height.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, Camera.Size ratio) {
        Camera.Size size = sizes.get(0);
        for (Camera.Size size_ :
                sizes.subList(1, sizes.size())) {
            if(size_.width * ratio.height != size_.height * ratio.width)
                continue;

            int diff = 640;
            // Subtracting the same 640 from both sides leaves the comparison as a plain width
            // comparison.
            if((size.width - diff) > (size_.width - diff) && size_.width >= diff && size_.height >= diff)
                size = size_;
        }
        return size;
    }

    /**
     * Returns the text after the last dot with its case kept, so "/p/a.photo.JPG" gives "JPG".
     * Returns "" when the path is null or has no dot.
     */
    public static String getFileExtension(Uri uri) {
        if (uri.getPath() == null)
            return "";
        int dotIndex = uri.getPath().lastIndexOf(".");
        return dotIndex == -1 ? "" : uri.getPath().substring(dotIndex + 1);
    }
}
