package com.nhn.android.maps.maplib;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a longitude and latitude in degrees.
 */
public class NGeoPoint {
	public double longitude, latitude;

	public NGeoPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/** Degrees times 1,000,000. */
	public NGeoPoint(int longitudeE6, int latitudeE6) {
		this(longitudeE6 / 1E6, latitudeE6 / 1E6);
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getLongitudeE6() {
		return (int) Math.round(longitude * 1E6);
	}

	public int getLatitudeE6() {
		return (int) Math.round(latitude * 1E6);
	}
}
