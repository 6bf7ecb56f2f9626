/*
 * Base for fragments that start the camera-then-send flow, which needs a known location. A
 * location services client is built in onActivityCreated, connected in onStart and disconnected in
 * onStop. Once connected, the last known position is cached in preferences as strings.
 * requestLocation starts the camera when both coordinates are cached. Otherwise it asks the fused
 * provider for one update delivered to LocationService, or offers the location settings when no
 * provider is enabled. Subclasses add their own extras through configureIntent. requestLocation
 * needs onActivityCreated to have run first.
 */
package me.elrenor.activity.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import me.elrenor.R;
import me.elrenor.activity.CameraActivity;
import me.elrenor.activity.SendActivity;
import me.elrenor.server.LocationService;
import me.elrenor.utils.AlertUtils;

public abstract class PhotoAwareFragment extends BaseScrollFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    protected final static int CAMERA_REQUEST_CODE = 401;

    /**
     * Interval 60 × 1000 × 60 ms, one hour; fastest interval 60,000 ms, one minute; at most one
     * update. The same instance is reused, and its priority is reset on every request.
     */
    private final LocationRequest locationRequest = LocationRequest.create().setInterval(60 * 1000 * 60L).setFastestInterval(60 * 1000L)
            .setNumUpdates(1);

    private GoogleApiClient apiClient;
    /**
     * Set after the first update request and never cleared, so each fragment instance requests
     * updates at most once.
     */
    private boolean locationRequested = false;
    private LocationManager locationManager;
    private PendingIntent locationIntent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        apiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

        // The update goes to LocationService rather than to this fragment. FLAG_UPDATE_CURRENT
        // reuses a matching pending intent and replaces its extras.
        locationIntent = PendingIntent.getService(activity.getApplicationContext(), 0,
                new Intent(activity, LocationService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    protected void requestLocation() {
        if (hasSavedLocation()) {
            startCameraSend();
        } else {
            if (isLocationEnabled()) {
                // When the client is not yet connected, no request is made but the toast still
                // shows; a later call has to try again.
                if (apiClient.isConnected() && !locationRequested) {
                    // Low power when the network provider is on; high accuracy when only GPS is
                    // available.
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                            locationRequest.setPriority(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                                    ? LocationRequest.PRIORITY_LOW_POWER
                                    : LocationRequest.PRIORITY_HIGH_ACCURACY),
                            locationIntent);

                    locationRequested = true;
                }

                Toast.makeText(getActivity(), R.string.wait_for_gps_signal, Toast.LENGTH_LONG).show();
            } else {
                // Confirming the dialog opens the system location settings screen.
                AlertUtils.showConfirmDialog(getActivity(), R.string.location_disabled_title,
                        R.string.location_disabled_message, android.R.string.ok, new AlertUtils.Callbacks() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
            }
        }
    }

    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void startCameraSend() {
        Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
        // These extras tell the camera activity to pass its result on to SendActivity with the
        // edit-effect request code.
        cameraIntent.putExtra("com.belnevan.android.commons.activity.DELEGATE", SendActivity.class.getName());
        cameraIntent.putExtra("com.belnevan.android.commons.activity.DELEGATE_RESULT_CODE", CameraFragment.EDIT_EFFECT_REQUEST);

        // Subclass hook, applied before the activity starts.
        configureIntent(cameraIntent);

        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    private boolean hasSavedLocation() {
        String lastLatitude = preferences.getString("last_lat", null);
        String lastLongitude = preferences.getString("last_lon", null);

        // Both coordinates must be present; saveLastLocation always writes them as a pair.
        return lastLatitude != null && lastLongitude != null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Each connection refreshes the cached position, so a later requestLocation can go
        // straight to the camera.
        saveLastLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    protected void saveLastLocation() {
        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        // When no last location is known, nothing is written and any earlier cached values stay.
        if (location != null) {
            // Stored as Double.toString text, for example 55.75 becomes "55.75". apply writes
            // asynchronously.
            preferences.edit()
                    .putString("last_lat", Double.toString(location.getLatitude()))
                    .putString("last_lon", Double.toString(location.getLongitude()))
                    .apply();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult cause) {
    }

    protected abstract void configureIntent(Intent target);
}
