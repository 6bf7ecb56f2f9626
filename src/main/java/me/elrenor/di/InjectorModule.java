/*
 * Supplies the two objects every injected class shares, both built on the application context.
 * Each is made once per graph and handed to the classes listed in injects when they call
 * Injector.inject(this). complete = true means those classes must need nothing beyond these two
 * bindings.
 */
package me.elrenor.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import me.elrenor.activity.fragments.send.CreateDirectDialogFragment;
import me.elrenor.activity.fragments.send.CreateRandomDialogFragment;
import me.elrenor.activity.fragments.send.SendAnswerFragment;
import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.cache.DialogManager;
import me.elrenor.server.ClientService;
import me.elrenor.server.LocationService;
import me.elrenor.server.NotificationSubscriberService;
import me.elrenor.utils.RateDialog;

/**
 * The application's bindings: the default preferences (one store for every key) and the process'
 * local broadcast manager. injects names each concrete class that calls Injector.inject(this),
 * since Dagger looks the instance's own class up. Annotation processing is off, so
 * InjectorModule$$ModuleAdapter stands for the adapter it would generate; classes without a kept
 * $$InjectAdapter are injected by reflection.
 */
@Module(
        injects = {
                AdditionalInfoHolder.class,
                DialogManager.class,
                ClientService.class,
                NotificationSubscriberService.class,
                LocationService.class,
                SendAnswerFragment.class,
                CreateRandomDialogFragment.class,
                CreateDirectDialogFragment.class,
                RateDialog.class
        },
        complete = true,
        library = false
)
public class InjectorModule {

    // Always the application context, whatever context the caller passed, so neither provided
    // object holds on to an activity or a service.
    private final Context appContext;

    public InjectorModule(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        // Every injected class gets this one instance, so a key written by one class is seen by
        // the others.
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    @Provides
    @Singleton
    LocalBroadcastManager provideLocalBroadcastManager() {
        // getInstance already returns a process-wide manager; @Singleton only stops the graph from
        // asking again.
        return LocalBroadcastManager.getInstance(appContext);
    }
}
