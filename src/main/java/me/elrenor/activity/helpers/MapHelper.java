/*
 * Wraps a GoogleMap together with a Context used to read colour resources. Both overloads end at
 * the two-argument addMarker, and only the three-argument one moves the camera.
 */
package me.elrenor.activity.helpers;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import me.elrenor.R;

/**
 * Puts markers on a map: a dialog's place in red, the user's own place in azure. Callers move the
 * camera themselves.
 */
public class MapHelper {

    private final Context context;
    private final GoogleMap map;

    public MapHelper(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    /**
     * @param dialogPlace true for the place a dialog was sent from, false for the user's own
     *                    position
     */
    public void addMarker(LatLng position, boolean dialogPlace) {
        // defaultMarker takes a hue; it comes from the colour resource.
        float[] hsv = new float[3];
        // colorToHSV puts the hue, from 0 to 360, in hsv[0], which is the only part defaultMarker
        // takes; saturation and value are dropped.
        Color.colorToHSV(context.getResources().getColor(dialogPlace ? R.color.gg_red : R.color.scroll_azure), hsv);
        map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.defaultMarker(hsv[0])));
    }

    /**
     * Also scrolls the camera by yOffsetPx screen pixels (negative: up), so a marker at the
     * camera's centre shows that much lower, e.g. centred below a translucent action bar.
     */
    public void addMarker(LatLng position, boolean dialogPlace, int yOffsetPx) {
        addMarker(position, dialogPlace);
        // The scroll is relative to the current camera and runs after the marker is added, so two
        // calls shift the view twice.
        map.moveCamera(CameraUpdateFactory.scrollBy(0, yOffsetPx));
    }
}
