package com.belnevan.android.commons.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {
    private static float clamp(float value, float max) {
        return Math.min(max, Math.max(-max, value));
    }

    /**
     * brightness is clamped to [-max, max] and written into the R, G and B offset column of the
     * 4x5 matrix. The caller's array is modified in place; zero brings the offsets back to none.
     */
    public static ColorFilter createColorFilter(float[] filter, float brightness, float max) {

        brightness = clamp(brightness, max);
        ColorMatrix cm = new ColorMatrix();

        filter[4] = brightness;
        filter[9] = brightness;
        filter[14] = brightness;

        cm.set(filter);

        return new ColorMatrixColorFilter(cm);
    }

    public static ColorMatrixColorFilter createColorFilter(float[] filter, int brightness, int max) {
        brightness = (int) clamp(brightness, max);
        ColorMatrix cm = new ColorMatrix();

        // brightness is a percentage on the diagonal scale: 20 gives 1.2, -50 gives 0.5 and 0 gives
        // 1 again. It also mutates filter.
        float b = 1f + (float)brightness / 100;
        filter[0] = b;
        filter[6] = b;
        filter[12] = b;

        cm.set(filter);

        return new ColorMatrixColorFilter(cm);
    }
}
