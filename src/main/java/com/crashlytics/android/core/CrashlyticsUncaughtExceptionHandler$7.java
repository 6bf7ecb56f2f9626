package com.crashlytics.android.core;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Holds the crash time, thread and throwable so the crash can be recorded later through a
 * Callable.
 */
class CrashlyticsUncaughtExceptionHandler$7 implements Callable {
    final CrashlyticsUncaughtExceptionHandler handler;
    final Date date;
    final Thread thread;
    final Throwable exception;

    CrashlyticsUncaughtExceptionHandler$7(CrashlyticsUncaughtExceptionHandler handler, Date date, Thread thread,
            Throwable exception) {
        this.handler = handler;
        this.date = date;
        this.thread = thread;
        this.exception = exception;
    }

    @Override
    public Object call() throws IOException {
        return recordCrash();
    }

    /**
     * Always returns null; Void only fills the Callable result type.
     */
    public Void recordCrash() throws IOException {
        CrashlyticsUncaughtExceptionHandler.access$1700(handler, date, thread, exception);
        return null;
    }
}
