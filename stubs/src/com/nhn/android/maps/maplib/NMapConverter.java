package com.nhn.android.maps.maplib;

/**
 * Stand-in for the map SDK (a renderer that can't be had): converts between longitude/latitude
 * and UTM-K, and gives the zoom levels with their scale. UTM-K is taken here as a spherical
 * transverse Mercator on UTM-K's origin (127.5E, 38N, false easting 1,000,000, false northing
 * 2,000,000, scale 0.9996).
 */
public class NMapConverter {

	/** The UTM-K box that the map serves, around the Korean peninsula. */
	public static final NGPoint NMAP_LOCATION_MIN_UTMK = new NGPoint(500000, 1300000);
	public static final NGPoint NMAP_LOCATION_MAX_UTMK = new NGPoint(1500000, 2700000);

	private static final double RADIUS = 6378137 * 0.9996;
	private static final double LON0 = Math.toRadians(127.5), LAT0 = Math.toRadians(38);
	private static final double EASTING = 1000000, NORTHING = 2000000;

	public static int getMinZoomLevel() {
		return 1;
	}

	public static int getMaxZoomLevel() {
		return 14;
	}

	/** Metres per screen pixel at a zoom level; each level halves it. */
	public static double metersPerPixel(int zoomLevel) {
		return 4096.0 / (1 << zoomLevel);
	}

	public static NGPoint toUtmk(double longitude, double latitude) {
		double lat = Math.toRadians(latitude), dLon = Math.toRadians(longitude) - LON0;
		double b = Math.cos(lat) * Math.sin(dLon);
		double x = EASTING + 0.5 * RADIUS * Math.log((1 + b) / (1 - b));
		double y = NORTHING + RADIUS * (Math.atan2(Math.tan(lat), Math.cos(dLon)) - LAT0);
		return new NGPoint((int) Math.round(x), (int) Math.round(y));
	}

	public static NGeoPoint fromUtmk(int x, int y) {
		double d = (y - NORTHING) / RADIUS + LAT0, e = (x - EASTING) / RADIUS;
		double lat = Math.asin(Math.sin(d) / Math.cosh(e));
		double lon = LON0 + Math.atan2(Math.sinh(e), Math.cos(d));
		return new NGeoPoint(Math.toDegrees(lon), Math.toDegrees(lat));
	}

	public static boolean isValidLocation(NGPoint p) {
		return p.px >= NMAP_LOCATION_MIN_UTMK.px && p.px <= NMAP_LOCATION_MAX_UTMK.px
				&& p.py >= NMAP_LOCATION_MIN_UTMK.py && p.py <= NMAP_LOCATION_MAX_UTMK.py;
	}
}
