package com.nhn.android.maps;

import android.os.Handler;
import android.os.Looper;

import com.nhn.android.maps.mapcore.MapModel;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the model takes the new level at once;
 * this marks the time the renderer would take to scale the map to it.
 */
public class ZoomAnimator {
	static final long DURATION_MS = 250;

	private final NMapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean animating;

	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			animating = false;
			mapView.postInvalidate();
		}
	};

	public ZoomAnimator(NMapView mapView, MapModel mapModel, NMapController mapController, NMapProjection projection) {
		this.mapView = mapView;
	}

	void start() {
		animating = true;
		handler.removeCallbacks(end);
		handler.postDelayed(end, DURATION_MS);
	}

	public boolean isAnimating() {
		return animating;
	}
}
