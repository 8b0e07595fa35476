package com.nhn.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;

/**
 * Stand-in for the map SDK (a renderer that can't be had): my location, from Android's location
 * service. A fix outside the map's area is reported as unavailable, and no fix within the time
 * limit as a timeout.
 */
public class NMapLocationManager {

	public interface OnLocationChangeListener {
		/** Returns false to stop the updates. */
		boolean onLocationChanged(NMapLocationManager locationManager, NGeoPoint myLocation);

		void onLocationUpdateTimeout(NMapLocationManager locationManager);

		void onLocationUnavailableArea(NMapLocationManager locationManager, NGeoPoint myLocation);
	}

	static final long TIMEOUT_MS = 30000;

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnLocationChangeListener listener;
	private NGeoPoint myLocation;
	private boolean enabled;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationUpdateTimeout(NMapLocationManager.this);
			}
		}
	};

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			handler.removeCallbacks(timeout);
			NGeoPoint point = new NGeoPoint(location.getLongitude(), location.getLatitude());
			if (!NMapConverter.isValidLocation(NMapConverter.toUtmk(point.longitude, point.latitude))) {
				if (listener != null) {
					listener.onLocationUnavailableArea(NMapLocationManager.this, point);
				}
				return;
			}
			myLocation = point;
			if (listener != null && !listener.onLocationChanged(NMapLocationManager.this, point)) {
				disableMyLocation();
			}
		}
	};

	public NMapLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setOnLocationChangeListener(OnLocationChangeListener listener) {
		this.listener = listener;
	}

	/** Asks the enabled providers for updates (GPS alone if so asked); false when none is on. */
	public boolean enableMyLocation(boolean gpsOnly) {
		disableMyLocation();
		myLocation = null;
		String[] providers = gpsOnly ? new String[] { LocationManager.GPS_PROVIDER }
				: new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
				enabled = true;
			}
		}
		if (enabled) {
			handler.postDelayed(timeout, TIMEOUT_MS);
		}
		return enabled;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(locationListener);
		handler.removeCallbacks(timeout);
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	public boolean isMyLocationFixed() {
		return enabled && myLocation != null;
	}

	/** The last fix, kept after the updates stop; null before the first. */
	public NGeoPoint getMyLocation() {
		return myLocation;
	}
}
