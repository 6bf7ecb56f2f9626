/*
 * An enum with one value gives a single shared entry point. with wraps the activity in a Host that
 * holds nothing else, so each call makes a new, cheap wrapper.
 */
package me.elrenor.activity.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Puts a fragment on screen over an activity's content: with(activity).show(fragment). Back takes
 * it off again.
 */
public enum FragmentManager {
    INSTANCE;

    public Host with(FragmentActivity activity) {
        return new Host(activity);
    }

    /**
     * An activity to show fragments over.
     */
    public static final class Host {

        private final FragmentActivity activity;

        Host(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Added on top of the content view, in a back stack entry of its own.
         */
        public void show(Fragment fragment) {
            // android.R.id.content is the activity's root content frame, so the fragment is
            // layered over the existing views. The unnamed back-stack entry is what Back or
            // popBackStack removes.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
