/*
 * Base for Robolectric tests that drive the app against a StubServer. The static block starts one
 * server per loaded class, and the @Before hook points the app at it through system properties.
 * settle and waitUntil pump the main looper and run queued services by hand. request and signUp
 * send the local broadcasts the app sends, then settle so the reply is handled before the test
 * checks anything. The @After hook clears static singletons so the next test's application starts
 * fresh.
 */
package me.elrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.cache.DialogManager;
import me.elrenor.server.Broadcast;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/**
 * What the tests share: a stub server (one per Robolectric sandbox), the app pointed at it, and a way to run
 * what Android would run on its own (the main looper, started services, background tasks).
 */
public abstract class AppWorld {
    public static final StubServer server;

    static {
        try {
            // Port 0 lets the system pick a free port, which getPort reads back.
            server = new StubServer(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        server.start();
    }

    /**
     * Together with the nanosecond time, makes each signUp id differ within a run.
     */
    private static int accounts = 0;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and every service the app started, until nothing is left to do. */
    public static void settle() {
        // Capped at 100 rounds so services that keep starting services cannot hang a test. After
        // the cap it simply returns.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records started services instead of running them. Taking them one at a
            // time also picks up any service that another one starts.
            Intent next = shadowOf(app()).getNextStartedService();
            if (next == null) {
                return;
            }
            runService(next);
        }
    }

    /** Settles until the condition holds, giving background threads (tasks, loaders) time. */
    public static void waitUntil(BooleanSupplier condition) {
        // 15 seconds of wall time. Each miss sleeps 20 ms so background threads get to run before
        // the next settle.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A started service runs as Android runs it: created, handed the intent, destroyed. */
    @SuppressWarnings("unchecked")
    static void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            // An IntentService would pass the intent to its own worker thread. Calling the
            // protected onHandleIntent by reflection runs it on the test thread right away.
            if (controller.get() instanceof IntentService) {
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(controller.get(), intent);
            } else {
                // Other services get onStartCommand with flags 0 and start id 1.
                controller.startCommand(0, 1);
            }
            // Destroying after each intent matches an IntentService stopping once its queue is
            // empty.
            controller.destroy();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a server request as the app does: a local SERVER_ACTION broadcast. */
    public static void request(String subject, Bundle extras) {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(Broadcast.createServerIntent(subject, extras));
        settle();
    }

    /** Signs a new account up as LoginActivity does after a provider's token; returns its scrollId. */
    public static int signUp(String gender) {
        // Example: for the third account with nanoTime % 100000 equal to 42, this gives "7" + "3"
        // + "42" = "7342". The stub server gets this id, and the request sends it with a "vk"
        // prefix.
        String id = "7" + (++accounts) + System.nanoTime() % 100000;
        server.setSignInAccount(id);
        server.setSignInGender(gender);
        Bundle args = new Bundle();
        args.putString("signup_login", "vk" + id);
        request("signUp", args);
        // -1 when sign-up left no scrollId in the default preferences.
        return PreferenceManager.getDefaultSharedPreferences(app()).getInt("scrollId", -1);
    }

    /** Each Robolectric sandbox has its own server: the app is pointed at this test's. */
    @Before
    public void pointAtServer() {
        // Set again before every test so the properties always name this class's server.
        System.setProperty("elrenor.server", "http://127.0.0.1:" + server.getPort());
        System.setProperty("elrenor.location", "55.75,37.62");
    }

    /** The app's process-wide singletons do not outlive a test's application. */
    @After
    public void forgetProcess() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[] {DialogManager.class, AdditionalInfoHolder.class, LocalBroadcastManager.class}) {
            // LocalBroadcastManager keeps its static singleton in mInstance, and the app's two
            // classes keep theirs in instance.
            Field instance = type.getDeclaredField(type == LocalBroadcastManager.class ? "mInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The image loader is also a static singleton. destroy lets the next test's application
        // initialise it again.
        ImageLoader.getInstance().destroy();
    }
}
