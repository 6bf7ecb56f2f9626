/*
 * Ties a fragment's listening for client broadcasts to its resumed state. It registers in onResume
 * and unregisters in onPause, so a subclass sees broadcasts only while it is on screen. It also
 * offers hooks for the header and the action button that subclasses may override.
 */
package me.elrenor.activity.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnevan.android.commons.activity.fragments.BaseFragment;

/**
 * Base of the app's fragments. While resumed it receives the client broadcasts that ClientService
 * and DialogManager send, and hands each one to onBroadcastReceived.
 */
public abstract class BaseScrollFragment extends BaseFragment {

    /**
     * One receiver object per fragment, so the one that is unregistered is always the one that was
     * registered.
     */
    private final BroadcastReceiver clientReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };

    /**
     * Called on the main thread for each CLIENT_ACTION broadcast; the subject is the
     * Intent.EXTRA_SUBJECT extra.
     */
    protected abstract void onBroadcastReceived(Intent intent);

    @Override
    public void onResume() {
        super.onResume();
        // The broadcast manager exists from onActivityCreated on, so it is set by now.
        getBroadcastManager().registerReceiver(clientReceiver,
                new IntentFilter("me.elrenor.server.Broadcast.CLIENT_ACTION"));
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause means no broadcast reaches a pausing fragment, and
        // every register in onResume has exactly one unregister here.
        getBroadcastManager().unregisterReceiver(clientReceiver);
        super.onPause();
    }

    /**
     * Lays out the header again; screens without a header keep this no-op.
     */
    public void adjustHeader() {
    }

    /**
     * A header text appeared or disappeared, so the header is laid out again.
     */
    public void onVisibilityChanged() {
        // This only forwards to adjustHeader, so a subclass with a header overrides adjustHeader
        // alone.
        adjustHeader();
    }

    /**
     * The action button answers with a photo. The photo flow starts from the location check of
     * PhotoAwareFragment, the only kind of screen that has this button.
     */
    protected void onActionButtonClick() {
        ((PhotoAwareFragment) this).requestLocation();
    }
}
