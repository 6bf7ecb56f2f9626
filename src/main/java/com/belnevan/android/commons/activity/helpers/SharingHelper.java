/*
 * Shows a dialog titled by getTitle whose rows come from the ShareMenuAdapter that createAdapter
 * builds, and hands a tapped row's position to that adapter's shareAt. The activity is held only
 * through a weak reference. Call attachFragment before show if share results should go to a
 * fragment instead of the activity.
 */
package com.belnevan.android.commons.activity.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.belnevan.android.commons.activity.BaseActivity;
import com.belnevan.android.commons.sharing.ShareMenuAdapter;

import java.lang.ref.WeakReference;

public abstract class SharingHelper {

    protected WeakReference<BaseActivity> activityRef;
    private ShareMenuAdapter adapter;

    public SharingHelper(BaseActivity activity){
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Builds the adapter on first use; every later call, including from the click listener, reuses
     * that same instance.
     */
    protected ShareMenuAdapter getAdapter(){
        if(adapter == null){
            adapter = createAdapter();
        }
        return adapter;
    }

    protected abstract ShareMenuAdapter createAdapter();

    public SharingHelper attachFragment(Fragment fragment){
        // setFragment returns the same adapter, so this reassignment keeps the instance and only
        // records the fragment.
        adapter = getAdapter().setFragment(fragment);
        return this;
    }

    public void show() {
        new AlertDialog.Builder(activityRef.get())
                .setTitle(getTitle())
                .setAdapter(getAdapter(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position)
                    {
                        getAdapter().shareAt(position);
                    }
                })
                .create()
                .show();
    }

    protected String getTitle() {
        return "";
    }
}
