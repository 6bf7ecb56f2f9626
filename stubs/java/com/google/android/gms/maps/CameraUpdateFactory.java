// Stand-in for Google Play services Maps: com.google.android.gms.maps.CameraUpdateFactory, which
// makes CameraUpdates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    // Moves the camera by screen pixels: positive x to the right, positive y down.
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(xPixel, yPixel);
    }
}
