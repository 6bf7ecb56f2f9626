/*
 * Each time the map fragment starts, it launches MainActivity using the application context.
 */
package me.elrenor.activity.fragments;

import android.content.Intent;

import com.google.android.gms.maps.SupportMapFragment;

import me.elrenor.activity.MainActivity;

public class MapInitializerFragment extends SupportMapFragment {
    @Override
    public void onStart() {
        super.onStart();

        startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class));
    }
}
