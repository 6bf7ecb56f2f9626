package com.belnevan.android.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final SharedPreferences preferences;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Keeps the handler that was default at construction time. Construct this before installing
     * it, so that handler is the one chained to.
     */
    public ExceptionHandler(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The counter starts from 0 when the key is absent. It is written at once, because the
        // default handler may end the process right after.
        preferences.edit().putInt("com.belnevan.android.commons.utils.PreferencesLabels.CRASH_AMOUNT",
                preferences.getInt("com.belnevan.android.commons.utils.PreferencesLabels.CRASH_AMOUNT", 0) + 1).commit();
        // Chaining lets the platform's normal crash handling still run.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
