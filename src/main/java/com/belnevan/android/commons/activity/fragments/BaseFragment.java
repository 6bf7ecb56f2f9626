/*
 * Base fragment that reads the default shared preferences in onCreate, obtains the local broadcast
 * manager in onActivityCreated, calls a subclass hook after startActivityForResult(Intent, int),
 * and substitutes an empty Bundle for missing arguments.
 */
package com.belnevan.android.commons.activity.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

public class BaseFragment extends Fragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    /**
     * Assigned in onCreate, so it is null before that callback runs.
     */
    public SharedPreferences preferences;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Runs only after the super call returns, so a launch that throws never reaches the hook.
        onLaunchIntent();
    }

    // Hook invoked after an activity has been started for a result.
    protected void onLaunchIntent() {
    }

    public Context getAppContext() {
        // Null whenever getActivity() returns null, so callers must check before use.
        return getActivity() != null ? getActivity().getApplicationContext() : null;
    }


    /**
     * Null until onActivityCreated has run.
     */
    public LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    protected Bundle getArgumentsOrEmpty() {
        Bundle args = getArguments();
        // Bundle.EMPTY is a shared constant, so callers should only read from the returned bundle.
        return args == null ? Bundle.EMPTY : args;
    }
}
