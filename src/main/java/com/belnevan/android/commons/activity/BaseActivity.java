/*
 * Gives every screen the default preferences and the process-wide local broadcast manager, and
 * routes both ways of leaving backwards into one abstract transition hook. Subclasses must call
 * through to onCreate before reading mSharedPreferences, and the transition runs only once the
 * activity is really finishing.
 */
package com.belnevan.android.commons.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: the default preferences, the local broadcast manager, and a hook for the
 * transition played when the user leaves backwards (back key or the action bar's up button).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The default preferences, the same store BaseFragment and the services use. Set in onCreate.
     */
    protected SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once per creation; edits made through this store elsewhere in the process show
        // here too.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public LocalBroadcastManager getBroadcastManager() {
        // LocalBroadcastManager keeps one instance per process, so every caller shares it and its
        // broadcasts never leave the app.
        return LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onBackPressed() {
        // The framework first pops a fragment from the back stack if there is one, and finishes
        // the activity only when there is none.
        super.onBackPressed();
        // Back may only pop a fragment; the transition belongs to leaving the activity.
        if (isFinishing()) {
            performActivityBackwardTransition();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back to the screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            performActivityBackwardTransition();
            return true;
        }
        // Every other item goes on to the framework and to subclasses that handle it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs right after the activity finishes backwards, so overridePendingTransition applies to
     * that exit.
     */
    protected abstract void performActivityBackwardTransition();
}
