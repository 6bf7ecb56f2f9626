/*
 * Sits between BaseSendFragment's upload flow and the server. send goes ahead only if isValid
 * allows it, and once the image is ready its extras go out as a doDialogCreate request over the
 * local broadcast manager. onResume puts the last saved position on the map.
 */
package me.elrenor.activity.fragments.send;

import android.os.Bundle;

import me.elrenor.server.Broadcast;

/**
 * Starts a new dialog with the sent photo. Subclasses choose the addressee: their layout adds its
 * controls to fragment_send, and buildExtras puts the choice.
 */
public abstract class CreateDialogFragment extends BaseSendFragment {

    /**
     * A layout with everything fragment_send holds plus the subclass's own controls; it takes
     * the place of fragment_send in BaseSendFragment.onCreateView.
     */
    protected abstract int getLayoutResId();

    /**
     * Checked before the upload starts; an invalid choice sends nothing.
     */
    protected boolean isValid() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The photo flow opens only with a saved location, so the map shows where the photo
        // goes from.
        String lastLatitude = preferences.getString("last_lat", null);
        String lastLongitude = preferences.getString("last_lon", null);
        if (lastLatitude != null && lastLongitude != null) {
            showLocation(Double.parseDouble(lastLatitude), Double.parseDouble(lastLongitude));
        }
    }

    @Override
    protected void send() {
        // When the choice is invalid, nothing is uploaded and no request is sent.
        if (isValid()) {
            super.send();
        }
    }

    @Override
    protected void onImageReady(Bundle extras) {
        // The extras come from BaseSendFragment and carry what buildExtras put in them.
        localBroadcastManager.sendBroadcast(Broadcast.createServerIntent("doDialogCreate", extras));
    }
}
