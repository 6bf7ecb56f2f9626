package com.belnevan.android.commons;

/**
 * Every field is a compile-time int constant, so callers copy its value in. Changing a value here
 * has no effect on callers until they are recompiled.
 */
public final class R$animator {
    /**
     * The value must match the entry in the packaged resource table. A hand-edited number makes
     * lookups fail or return another resource.
     */
    public static final int downscale_upscale = 0x7f050000;
}
