package com.belnevan.android.commons.activity.fragments.intf;

import android.graphics.Bitmap;

/**
 * Contract for editing one Bitmap. reset, save and rollback are separate exit paths, and close
 * releases everything immediately.
 */
public interface ImageEditor {

    Bitmap getBitmap();

    /**
     * Perform an Undo before exit.
     * */
    void reset();

    /**
     * Perform a simple Save/Apply.
     * */
    void save();

    /**
     * Perform back or up navigation without changes rollback.
     * */
    void rollback();

    /**
     * Change frame lock state.
     * */
    void setLocked(boolean locked);

    /**
     * Cleanup all on exit immediately.
     * */
	void close();
}
