/*
 * Checks the application's crash handling. The class setup clears the application's installed flag
 * and puts a recording handler in place of the platform default. The application created for the
 * test then installs its own ExceptionHandler above that recording handler. The test feeds one
 * exception to that handler from a named thread. It then checks the crash counter in default
 * preferences, the log line, and that the recording handler received the exception and nothing
 * else.
 */
package me.elrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.belnevan.android.commons.utils.ExceptionHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Crash handling: installed at start, a crash is counted and recorded. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest extends AppWorld {

    /** Stands for the platform's handler at the end of the chain, which on Android kills the process. */
    private static final List<Throwable> handedOn = new ArrayList<>();

    /**
     * The handlers are process-wide and installed once, by the first application of this JVM; this
     * test's application must install them as at a process start, over a platform handler that lets
     * the JVM live.
     */
    @BeforeClass
    public static void startProcess() throws ReflectiveOperationException {
        // Clearing the static flag makes this test's application install its handlers again
        // instead of skipping them.
        Field installed = ElrenorApplication.class.getDeclaredField("crashHandlersInstalled");
        installed.setAccessible(true);
        installed.set(null, false);
        // This handler is set before the application starts, and the final assertion expects it to
        // receive the crash after the application's handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            synchronized (handedOn) {
                handedOn.add(e);
            }
        });
    }

    @Test
    public void uncaughtExceptionIsCountedRecordedAndHandedOn() throws InterruptedException {
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionHandler);
        final IllegalStateException crash = new IllegalStateException("boom");
        // The log line must end with the thread name. For this exception it ends with "in
        // crashing: java.lang.IllegalStateException: boom".
        Thread worker = new Thread(() -> handler.uncaughtException(Thread.currentThread(), crash), "crashing");
        worker.start();
        // Joining makes the worker's writes to preferences, the log and the list visible before
        // the checks.
        worker.join();

        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app())
                .getInt("com.belnevan.android.commons.utils.PreferencesLabels.CRASH_AMOUNT", 0));
        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fabric")) {
            recorded |= item.msg.contains("crashed") && item.msg.endsWith("in crashing: " + crash);
        }
        assertTrue(recorded);
        synchronized (handedOn) {
            assertEquals(List.of(crash), handedOn);
        }
    }
}
