// Stand-in for Crashlytics: com.crashlytics.android.core.internal.models.SessionEventData, the
// data of one session of the crash-reporting stand-in (CrashlyticsUncaughtExceptionHandler): when
// it was opened and closed, and the crash (thread, throwable, date) recorded in it, if any.
package com.crashlytics.android.core.internal.models;

import java.util.Date;

public class SessionEventData {

    private final int number;
    private final Date opened;
    private Date closed;
    private Date crashDate;
    private Thread crashThread;
    private Throwable crash;

    public SessionEventData(int number, Date opened) {
        this.number = number;
        this.opened = opened;
    }

    public synchronized void recordCrash(Date date, Thread thread, Throwable throwable) {
        crashDate = date;
        crashThread = thread;
        crash = throwable;
    }

    public synchronized void close(Date date) {
        if (closed == null) {
            closed = date;
        }
    }

    public int getNumber() {
        return number;
    }

    public Date getOpened() {
        return opened;
    }

    public synchronized Date getClosed() {
        return closed;
    }

    public synchronized Date getCrashDate() {
        return crashDate;
    }

    public synchronized Thread getCrashThread() {
        return crashThread;
    }

    public synchronized Throwable getCrash() {
        return crash;
    }

    @Override
    public synchronized String toString() {
        return "Session " + number + " opened " + opened + (closed != null ? ", closed " + closed : "")
                + (crash != null ? ", crashed " + crashDate + " in " + crashThread.getName() + ": " + crash : "");
    }
}
