/*
 * Runs once per process before any screen: installs the crash handlers, starts the injection
 * graph, configures the shared image loader and registers the in-process receiver for server
 * requests. Crash handlers come first, so failures in the rest of the start-up are already caught.
 */
package me.elrenor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.belnevan.android.commons.utils.ExceptionHandler;
import com.crashlytics.android.core.CrashlyticsUncaughtExceptionHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import me.elrenor.di.Injector;
import me.elrenor.server.ClientService;

/**
 * Sets up what the whole process shares: crash handlers, the injection graph, the image loader,
 * and the one receiver that hands every server request (a local SERVER_ACTION broadcast) to
 * ClientService.
 */
public class ElrenorApplication extends Application {

    /**
     * Static, so the guard holds for the whole process rather than for one Application object.
     */
    private static boolean crashHandlersInstalled = false;

    /**
     * Lives as long as the process, because ClientService itself sends server requests (the
     * sign-up that recovers a dead session).
     */
    private final BroadcastReceiver serverActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every extra of the broadcast is copied onto the service intent, so the request
            // reaches ClientService unchanged, one start command per broadcast.
            startService(new Intent(ElrenorApplication.this, ClientService.class).putExtras(intent));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        installCrashHandlers();
        Injector.init(this);
        initImageLoader();
        // Registered with the local manager, so only broadcasts sent inside this process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(serverActionReceiver,
                new IntentFilter("me.elrenor.server.Broadcast.SERVER_ACTION"));
    }

    /**
     * Installed once per process: each handler chains to the one that was default before it, so
     * installing them twice would count each crash twice.
     */
    private void installCrashHandlers() {
        if (crashHandlersInstalled) {
            return;
        }
        // Crash reporting first; the crash counter then wraps it, so a crash is counted, recorded and
        // finally handed to the platform's handler.
        CrashlyticsUncaughtExceptionHandler.install();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        crashHandlersInstalled = true;
    }

    /**
     * The disc cache is a plain directory of files named by the hash of the image address:
     * MediaUtils writes a freshly sent photo straight into the file the cache gives for its
     * address, so the photo shows without a download.
     */
    private void initImageLoader() {
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .discCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(this), new HashCodeFileNameGenerator()))
                .defaultDisplayImageOptions(displayOptions)
                .build();
        ImageLoader.getInstance().init(configuration);
    }
}
