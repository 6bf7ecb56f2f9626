// Stand-in for Google Play services location: com.google.android.gms.location.
// FusedLocationProviderApi. The location is a device, so this stand-in answers from the system
// property "elrenor.location" ("lat,lon", e.g. "55.75,37.62"): when it is set, that is the
// device's location; when it is unset, the device has no fix and no location arrives.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public static final String KEY_LOCATION_CHANGED = "com.google.android.location.LOCATION";

    private static final String LOCATION_PROPERTY = "elrenor.location";

    FusedLocationProviderApi() {
    }

    /**
     * The client is ignored, so this answers before connect(); Play services throws
     * IllegalStateException while the client is not connected.
     */
    public Location getLastLocation(GoogleApiClient client) {
        return currentLocation();
    }

    // Sends the one location there is, if any, as an update through the PendingIntent.
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent) {
        // Only one update is sent; Play services keeps sending until updates are removed.
        Location location = currentLocation();
        if (location == null || request.getNumUpdates() < 1) {
            return;
        }
        Intent update = new Intent().putExtra(KEY_LOCATION_CHANGED, location);
        try {
            callbackIntent.send(client.getContext(), 0, update);
        } catch (PendingIntent.CanceledException e) {
            Log.w(FusedLocationProviderApi.class.getName(), "location update not delivered: " + e);
        }
    }

    private static Location currentLocation() {
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",");
        if (parts.length != 2) {
            throw new IllegalArgumentException(LOCATION_PROPERTY + " must be \"lat,lon\", not \"" + setting + "\"");
        }
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
