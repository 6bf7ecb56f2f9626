// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.BitmapDescriptorFactory,
// which makes the default marker in a given hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** @param hue 0 to 360, as in Color.HSVToColor */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
