// Stand-in for Google Play services Maps: com.google.android.gms.maps.GoogleMap, the map of a
// MapView. It remembers its camera and its markers and has its MapView redraw the placeholder when
// they change. Positions map to pixels with the Web Mercator projection (256 dp tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    static final double TILE_SIZE_DP = 256.0;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0.0, 0.0), 2.0f);

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        // The zoom is kept exactly as the update gives it; the Maps API keeps the camera zoom
        // between the map's minimum and maximum zoom levels.
        cameraPosition = update.applyTo(cameraPosition, density());
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    // Not part of the real API: the markers added so far, in order, for tests and the placeholder.
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    void restoreCamera(CameraPosition position) {
        cameraPosition = position;
        view.invalidate();
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    static double worldSize(float zoom, float density) {
        return TILE_SIZE_DP * density * Math.pow(2.0, zoom);
    }

    static double worldX(double longitude, float zoom, float density) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom, density);
    }

    static double worldY(double latitude, float zoom, float density) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldSize(zoom, density);
    }

    static double longitudeAt(double x, float zoom, float density) {
        return x / worldSize(zoom, density) * 360.0 - 180.0;
    }

    static double latitudeAt(double y, float zoom, float density) {
        double n = Math.PI - 2.0 * Math.PI * y / worldSize(zoom, density);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
