// Stand-in for Google Play services Maps: com.google.android.gms.maps.CameraUpdate, a camera move
// made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    // Either a new target and zoom, or a scroll by pixels from where the camera is.
    private final LatLng target;
    private final float zoom;
    private final float xPixel;
    private final float yPixel;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.xPixel = 0f;
        this.yPixel = 0f;
    }

    CameraUpdate(float xPixel, float yPixel) {
        this.target = null;
        this.zoom = 0f;
        this.xPixel = xPixel;
        this.yPixel = yPixel;
    }

    CameraPosition applyTo(CameraPosition current, float density) {
        if (target != null) {
            return CameraPosition.fromLatLngZoom(target, zoom);
        }
        double x = GoogleMap.worldX(current.target.longitude, current.zoom, density) + xPixel;
        double y = GoogleMap.worldY(current.target.latitude, current.zoom, density) + yPixel;
        LatLng moved = new LatLng(GoogleMap.latitudeAt(y, current.zoom, density),
                GoogleMap.longitudeAt(x, current.zoom, density));
        return CameraPosition.fromLatLngZoom(moved, current.zoom);
    }
}
