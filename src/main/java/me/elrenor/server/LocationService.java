/*
 * Runs on the IntentService worker thread once for each location update. It overwrites the stored
 * latitude and longitude with the newest pair, so earlier positions are not kept. The preferences
 * field it writes to is inherited from BaseIntentService.
 */
package me.elrenor.server;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderApi;

/**
 * Receives the fused location updates PhotoAwareFragment asks for and keeps the last position as
 * "last_lat"/"last_lon" (Double.toString strings), where the send screens and ClientService read
 * it. Nothing is sent to the screen: the next tap on the camera button finds the saved position.
 */
public class LocationService extends BaseIntentService {

    public LocationService() {
        super(LocationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted service may get a null intent, and not every intent carries a location.
        Location location = intent == null ? null : (Location) intent.getParcelableExtra(FusedLocationProviderApi.KEY_LOCATION_CHANGED);
        if (location == null) {
            return;
        }
        // Both keys are written in one edit, so a reader never pairs the latitude of one fix with
        // the longitude of another. For example, 55.75 is stored as "55.75".
        mSharedPreferences.edit()
                .putString("last_lat", Double.toString(location.getLatitude()))
                .putString("last_lon", Double.toString(location.getLongitude()))
                .apply();
    }
}
