package com.nhn.android.maps;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for the map SDK (a renderer that can't be had): finds taps and long presses in the
 * view's touches. The stand-in map does not fling.
 */
public class NMapGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private final NMapView mapView;
	private final GestureDetector detector;

	NMapGestureDetector(NMapView mapView) {
		this.mapView = mapView;
		detector = new GestureDetector(mapView.getContext(), this);
	}

	void onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
	}

	public void onTouchUp() {
	}

	public boolean isFlinging() {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		mapView.dispatchTap(event);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (mapView.touchListener != null) {
			mapView.touchListener.onLongPress(mapView, event);
		}
	}
}
