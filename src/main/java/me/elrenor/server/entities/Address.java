/*
 * Immutable value that holds a place's country and city names together with the coordinates they
 * were looked up for.
 */
package me.elrenor.server.entities;

/**
 * A resolved place: country and city of a pair of coordinates.
 */
public class Address {

	private final String country;
	private final String city;
	private final double latitude;
	private final double longitude;

	public Address(String country, String city, double latitude, double longitude) {
		this.country = country;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Keeps the coordinates that were looked up, not the geocoder's own, so a later lookup with the
	 * same coordinates finds this address in the cache.
	 */
	public static Address fromGeocoder(android.location.Address address, double latitude, double longitude) {
		// getCountryName and getLocality return null when the geocoder lacks that part, so country
		// or city may be null.
		return new Address(address.getCountryName(), address.getLocality(), latitude, longitude);
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
