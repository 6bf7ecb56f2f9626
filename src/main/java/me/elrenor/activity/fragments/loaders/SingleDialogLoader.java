/*
 * Keeps a dialog screen up to date with the cache. The receiver's registration follows the
 * loader's started state, and receiverRegistered keeps registering and unregistering paired. No
 * result is cached, so every start and every onDialogs broadcast runs loadInBackground again.
 */
package me.elrenor.activity.fragments.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import me.elrenor.cache.DialogManager;
import me.elrenor.server.entities.Dialog;

/**
 * Loads one dialog from DialogManager, or null when it is not cached. While started it listens for
 * "onDialogs" client broadcasts and loads again on each; a start always loads, since changes made
 * while stopped were not heard.
 */
public class SingleDialogLoader extends AsyncTaskLoader<Dialog> {

    private final int dialogId;
    /**
     * Guards against a second registration on repeated starts, and against unregistering a
     * receiver that was never registered on a stop without a start.
     */
    private boolean receiverRegistered = false;

    private final BroadcastReceiver dialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("onDialogs".equals(intent.getStringExtra(Intent.EXTRA_SUBJECT))) {
                // onContentChanged makes a started loader call forceLoad; other client subjects
                // are ignored.
                onContentChanged();
            }
        }
    };

    public SingleDialogLoader(Context context, int dialogId) {
        super(context);
        this.dialogId = dialogId;
    }

    @Override
    public Dialog loadInBackground() {
        // A null result means the dialog is not cached, and it is delivered as null.
        return DialogManager.getInstance(getContext()).getDialog(dialogId);
    }

    @Override
    protected void onStartLoading() {
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(dialogsReceiver,
                    new IntentFilter("me.elrenor.server.Broadcast.CLIENT_ACTION"));
            receiverRegistered = true;
        }
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dialogsReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset also stops listening, so a reset loader leaves no receiver registered.
        onStopLoading();
    }
}
