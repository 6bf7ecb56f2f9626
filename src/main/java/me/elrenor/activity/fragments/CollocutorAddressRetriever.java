/*
 * Looks up a readable address for one map point off the UI thread and then writes it into the
 * header text and action bar. The background step first asks the AdditionalInfoHolder cache
 * through lookupAddress. If the cache has nothing, it asks the platform Geocoder for a single
 * result, converts it and stores it back in the cache. lookupAddress must run first, because it is
 * what assigns infoHolder for the later saveAddress call. The result, or null, reaches showAddress
 * on the UI thread through onPostExecute.
 */
package me.elrenor.activity.fragments;

import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.server.entities.Address;

final class CollocutorAddressRetriever extends AsyncTask<Void, Void, Address> {

  private final AppCompatActivity activity;
  private final LatLng location;
  private final TextView addressView;
  /**
   * Assigned only in lookupAddress, so it stays null until the background work starts.
   */
  private AdditionalInfoHolder infoHolder;

  public CollocutorAddressRetriever(AppCompatActivity activity, LatLng location, TextView addressView) {
    this.activity = activity;
    this.location = location;
    this.addressView = addressView;
  }

  /**
   * Returns the cached address when there is one. Otherwise it returns the first geocoder match,
   * which is also saved. It returns null when the geocoder finds nothing or throws an IOException.
   */
  protected Address resolveAddress(Void... v) {
    Address address = lookupAddress(location.latitude, location.longitude);
    if (address!=null) return address;
    Geocoder geocoder = new Geocoder(activity.getApplicationContext());
    try {
      List<android.location.Address> addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
      if (addresses==null||addresses.isEmpty()) return null;
      address = Address.fromGeocoder(addresses.get(0), location.latitude, location.longitude);
      infoHolder.saveAddress(address);
      return address;
    } catch (IOException e) {
      Log.e(DialogFragment.class.getName(), e.toString());
    }
    return null;
  }

  private Address lookupAddress(double latitude, double longitude) {
    infoHolder = AdditionalInfoHolder.getInstance(activity);
    return infoHolder.getAddress(latitude, longitude);
  }

  @Override
  protected void onPostExecute(Address addressLocation) {
    showAddress(addressLocation);
  }

  /**
   * Always makes the view visible. The city goes to the action bar title, and the country is put
   * in front of whatever text the view already holds.
   */
  protected void showAddress(Address address) {
    addressView.setVisibility(View.VISIBLE);
    if (address!=null) activity.getSupportActionBar().setTitle(address.getCity());
    // Example: the view holds "12 km" and the country is "France", so the text becomes "France, 12
    // km". With a null address the existing text is kept unchanged.
    String addressText = (address!=null ? address.getCountry() + ", " : "") + addressView.getText();
    addressView.setText(addressText);
  }

  @Override
  protected Address doInBackground(Void... params) {
    return resolveAddress(params);
  }

}
