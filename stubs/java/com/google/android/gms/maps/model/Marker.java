// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.Marker, a marker placed
// on a GoogleMap (the placeholder MapView draws it as a dot).
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    /** The default marker's hue, or null for the plain red marker. */
    public Float getHue() {
        return icon == null ? null : icon.getHue();
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + "}";
    }
}
