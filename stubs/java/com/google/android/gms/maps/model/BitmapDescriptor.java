// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.BitmapDescriptor, the
// look of a marker; here only the hue of the default marker, which the placeholder MapView draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
