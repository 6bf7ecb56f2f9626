// Stand-in for Google Play services Maps: com.google.android.gms.maps.MapView. It draws a plain
// placeholder instead of map tiles: a flat colour with a grid on the tile borders around the
// camera target, and a dot for each marker of its GoogleMap. The camera is kept across
// onSaveInstanceState/onCreate.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Extends View here, not FrameLayout as the Maps API MapView does, so it holds no child views.
 */
public class MapView extends View {

    private static final String KEY_LATITUDE = "com.google.android.gms.maps.MapView.latitude";
    private static final String KEY_LONGITUDE = "com.google.android.gms.maps.MapView.longitude";
    private static final String KEY_ZOOM = "com.google.android.gms.maps.MapView.zoom";

    private static final int GROUND_COLOR = 0xFFE9E5DC;
    private static final int GRID_COLOR = 0xFFC9C2B4;
    private static final int MARKER_COLOR = 0xFFD93A2B;
    private static final int MARKER_RING_COLOR = 0xFFFFFFFF;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint gridPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridPaint.setColor(GRID_COLOR);
        gridPaint.setStrokeWidth(1f);
        markerPaint.setColor(MARKER_COLOR);
        markerRingPaint.setColor(MARKER_RING_COLOR);
    }

    /**
     * Always gives the one map made with the view; in the Maps API getMap gives null while the map
     * is not yet ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE));
            map.restoreCamera(CameraPosition.fromLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LATITUDE, camera.target.latitude);
        outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    // The placeholder loads no tiles and runs no renderer, so the other lifecycle calls have
    // nothing to start, stop or free.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(GROUND_COLOR);

        int width = getWidth();
        int height = getHeight();
        float density = map.density();
        CameraPosition camera = map.getCameraPosition();
        // World pixel at the view's top left corner.
        double left = GoogleMap.worldX(camera.target.longitude, camera.zoom, density) - width / 2.0;
        double top = GoogleMap.worldY(camera.target.latitude, camera.zoom, density) - height / 2.0;

        double tile = GoogleMap.TILE_SIZE_DP * density;
        for (double x = tile - floorMod(left, tile); x < width; x += tile) {
            canvas.drawLine((float) x, 0f, (float) x, height, gridPaint);
        }
        for (double y = tile - floorMod(top, tile); y < height; y += tile) {
            canvas.drawLine(0f, (float) y, width, (float) y, gridPaint);
        }

        float radius = 6f * density;
        for (Marker marker : map.getMarkers()) {
            LatLng position = marker.getPosition();
            float x = (float) (GoogleMap.worldX(position.longitude, camera.zoom, density) - left);
            float y = (float) (GoogleMap.worldY(position.latitude, camera.zoom, density) - top);
            Float hue = marker.getHue();
            markerPaint.setColor(hue == null ? MARKER_COLOR : Color.HSVToColor(new float[] {hue, 0.8f, 0.85f}));
            canvas.drawCircle(x, y, radius + 2f * density, markerRingPaint);
            canvas.drawCircle(x, y, radius, markerPaint);
        }
    }

    private static double floorMod(double value, double modulus) {
        return value - Math.floor(value / modulus) * modulus;
    }
}
