package com.crashlytics.android.core;

import com.crashlytics.android.core.internal.models.SessionEventData;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.concurrent.Callable;

class CrashlyticsUncaughtExceptionHandler$13 implements Callable {
    final CrashlyticsUncaughtExceptionHandler handler;

    CrashlyticsUncaughtExceptionHandler$13(CrashlyticsUncaughtExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object call() throws IOException {
        return finalizeSessions();
    }

    // Closes the open sessions and opens a new one, unless a crash has already been recorded.
    public Boolean finalizeSessions() throws IOException {
        // Once the flag is set, no session is touched and false is returned, so callers can tell
        // that finalization was skipped.
        if(!handler.k.get()) {
            SessionEventData lastSession = handler.q.t();
            // With no last session, that step is skipped, but sessions are still closed and a new
            // one opened.
            if(lastSession != null) {
                CrashlyticsUncaughtExceptionHandler.access$1600(handler, lastSession);
            }

            handler.l();
            handler.k();
            Fabric.h().a("Fabric", "Open sessions were closed and a new session was opened.");
            return Boolean.valueOf(true);
        } else {
            Fabric.h().a("Fabric", "Skipping session finalization because a crash has already occurred.");
            return Boolean.valueOf(false);
        }
    }
}
