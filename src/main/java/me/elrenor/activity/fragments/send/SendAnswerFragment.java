/*
 * Sends an answer within an existing dialog. Each resume centers the map on the latitude and
 * longitude from the arguments, buildExtras adds the "dialog_key" argument, and onImageReady
 * broadcasts a "doDialogAnswer" server request with those extras.
 */
package me.elrenor.activity.fragments.send;

import android.os.Bundle;

import me.elrenor.server.Broadcast;

public class SendAnswerFragment extends BaseSendFragment {
    @Override
    public void onResume() {
        super.onResume();
        // Missing coordinates fall back to 0.0.
        showLocation(getArgumentsOrEmpty().getDouble("latitude", 0.0), getArgumentsOrEmpty().getDouble("longitude", 0.0));
    }

    @Override
    protected Bundle buildExtras() {
        Bundle extras = super.buildExtras();
        // -1 is used when no dialog key was passed.
        extras.putInt("dialog_key", getArgumentsOrEmpty().getInt("dialog_key", -1));

        return extras;
    }

    @Override
    protected void onImageReady(Bundle extras) {
        localBroadcastManager.sendBroadcast(Broadcast.createServerIntent("doDialogAnswer", extras));
    }
}
