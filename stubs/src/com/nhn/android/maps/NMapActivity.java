package com.nhn.android.maps;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the activity that holds a map view and
 * answers reverse-geocoding requests. The place names come from Android's geocoder; a map that
 * has not accepted its client id gets an NMapError instead.
 */
public class NMapActivity extends Activity {

	public interface OnDataProviderListener {
		/** Either the placemark or the error is null. */
		void onReverseGeocoderResponse(NMapPlacemark placemark, NMapError errInfo);
	}

	/** The map view made in this activity. */
	NMapView mapView;
	private OnDataProviderListener dataProviderListener;

	public void setMapDataProviderListener(OnDataProviderListener listener) {
		dataProviderListener = listener;
	}

	/** Answers later on the main thread; returns false when no listener would hear the answer. */
	public boolean findPlacemarkAtLocation(final double longitude, final double latitude) {
		final OnDataProviderListener listener = dataProviderListener;
		if (listener == null) {
			return false;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		if (mapView == null || !mapView.isInitialized()) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onReverseGeocoderResponse(null, new NMapError(401, "the map has no accepted client id"));
				}
			});
			return true;
		}
		final Geocoder geocoder = new Geocoder(this, Locale.KOREA);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NMapPlacemark placemark = null;
				NMapError error = null;
				try {
					List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
					if (found == null || found.isEmpty()) {
						error = new NMapError(404, "no place at " + latitude + ", " + longitude);
					} else {
						Address a = found.get(0);
						placemark = new NMapPlacemark(a.getAdminArea(), a.getLocality() != null ? a.getLocality() : a.getSubAdminArea(),
								a.getSubLocality() != null ? a.getSubLocality() : a.getThoroughfare(), longitude, latitude);
					}
				} catch (IOException e) {
					error = new NMapError(503, e.toString());
				}
				final NMapPlacemark answer = placemark;
				final NMapError answerError = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onReverseGeocoderResponse(answer, answerError);
					}
				});
			}
		}).start();
		return true;
	}
}
