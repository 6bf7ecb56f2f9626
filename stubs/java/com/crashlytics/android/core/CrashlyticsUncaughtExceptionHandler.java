// Stand-in for Crashlytics (Fabric): com.crashlytics.android.core.CrashlyticsUncaughtExceptionHandler,
// the handler that records a crash before handing it on to the handler it replaced. It keeps
// sessions in memory (SessionEventData): rotateSessions() closes the open session and opens a new
// one, and a crash is recorded in the open session and kept where getCrashes() reads it. Nothing is
// sent anywhere. Both jobs run on one background thread, as Callables.
//
// Install it once at start (Application.onCreate): CrashlyticsUncaughtExceptionHandler.install().
package com.crashlytics.android.core;

import android.util.Log;

import com.crashlytics.android.core.internal.models.SessionEventData;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashlyticsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Crashlytics");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Set by the first crash. From then on sessions are not finalized, so the crashed session stays
     * as it was recorded.
     */
    final AtomicBoolean crashHappened = new AtomicBoolean(false);
    /**
     * Sessions in the order they were opened; the last one is the session now running.
     */
    final LinkedBlockingDeque<SessionEventData> openSessions = new LinkedBlockingDeque<>();
    private final List<SessionEventData> crashes = new ArrayList<>();
    private int sessionCount;

    public CrashlyticsUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    /**
     * Makes a handler the default uncaught-exception handler, handing crashes on to the one that was
     * the default, and opens its first session. Once installed, later calls return the same handler.
     */
    public static synchronized CrashlyticsUncaughtExceptionHandler install() {
        // Crashlytics installs its handler itself when its kit starts through Fabric; here only
        // install() does it.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashlyticsUncaughtExceptionHandler) {
            return (CrashlyticsUncaughtExceptionHandler) current;
        }
        CrashlyticsUncaughtExceptionHandler handler = new CrashlyticsUncaughtExceptionHandler(current);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        handler.rotateSessions();
        return handler;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable exception) {
        crashHappened.set(true);
        final Date date = new Date();
        try {
            // Holds the crash time, thread and throwable so the crash can be recorded later through a
            // Callable.
            executor.submit(new Callable<Void>() {
                @Override
                public Void call() throws IOException {
                    return recordCrash();
                }

                /**
                 * Always returns null; Void only fills the Callable result type.
                 */
                public Void recordCrash() throws IOException {
                    writeFatal(date, thread, exception);
                    return null;
                }
            }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e("Fabric", "The crash could not be recorded", e.getCause());
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, exception);
            }
        }
    }

    /**
     * Finalizes the sessions on the background thread and waits for it: true when the open session
     * was closed and a new one opened, false when a crash had already been recorded.
     */
    public boolean rotateSessions() {
        try {
            return executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws IOException {
                    return finalizeSessions();
                }

                // Closes the open sessions and opens a new one, unless a crash has already been recorded.
                public Boolean finalizeSessions() throws IOException {
                    // Once the flag is set, no session is touched and false is returned, so callers can tell
                    // that finalization was skipped.
                    if(!crashHappened.get()) {
                        SessionEventData lastSession = openSessions.peekLast();
                        // With no last session, that step is skipped, but sessions are still closed and a new
                        // one opened.
                        if(lastSession != null) {
                            writeSession(lastSession);
                        }

                        closeOpenSessions();
                        openNewSession();
                        Fabric.getLogger().d("Fabric", "Open sessions were closed and a new session was opened.");
                        return Boolean.valueOf(true);
                    } else {
                        Fabric.getLogger().d("Fabric", "Skipping session finalization because a crash has already occurred.");
                        return Boolean.valueOf(false);
                    }
                }
            }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            Log.e("Fabric", "Sessions could not be finalized", e.getCause());
            return false;
        }
    }

    /**
     * The crashes recorded so far, oldest first: each is the session it happened in, with its date,
     * thread and throwable.
     */
    public List<SessionEventData> getCrashes() {
        synchronized (crashes) {
            return Collections.unmodifiableList(new ArrayList<>(crashes));
        }
    }

    private void writeFatal(Date date, Thread thread, Throwable exception) {
        SessionEventData session = openSessions.peekLast();
        if (session == null) {
            session = openNewSession();
        }
        session.recordCrash(date, thread, exception);
        synchronized (crashes) {
            crashes.add(session);
        }
        writeSession(session);
    }

    // The stand-in keeps its sessions in memory; writing one out puts its data in the log.
    private void writeSession(SessionEventData session) {
        Fabric.getLogger().d("Fabric", "Session data: " + session);
    }

    private void closeOpenSessions() {
        Date now = new Date();
        SessionEventData session;
        while ((session = openSessions.pollFirst()) != null) {
            session.close(now);
        }
    }

    private SessionEventData openNewSession() {
        SessionEventData session = new SessionEventData(++sessionCount, new Date());
        openSessions.addLast(session);
        return session;
    }
}
