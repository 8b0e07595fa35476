package com.nhn.android.maps;

import android.view.MotionEvent;

/**
 * Stand-in for the map SDK (a renderer that can't be had): passes the controller's map events on
 * to the view's listeners, and asks the view's delegate whether the map follows my location.
 */
public class LocationController {
	private final NMapView mapView;

	LocationController(NMapView mapView) {
		this.mapView = mapView;
	}

	public boolean isTracking() {
		return mapView.delegate != null && mapView.delegate.isLocationTracking();
	}

	public void onMapCenterChanged() {
		if (mapView.stateListener != null) {
			mapView.stateListener.onMapCenterChange(mapView, mapView.getMapController().getMapCenter());
		}
	}

	public void onMapCenterNotified() {
		if (mapView.stateListener != null) {
			mapView.stateListener.onMapCenterChangeFine(mapView);
		}
	}

	public void onZoomLevelChanged(int zoomLevel) {
		mapView.postInvalidate();
		if (mapView.stateListener != null) {
			mapView.stateListener.onZoomLevelChange(mapView, zoomLevel);
		}
	}

	public void onMapDragged(MotionEvent from, MotionEvent to) {
		if (mapView.touchListener != null) {
			mapView.touchListener.onScroll(mapView, from, to);
		}
	}

	public void onMapMoveStarted() {
	}

	public void onMapMoveEnded() {
	}

	public void onZoomLevelConstraintChanged() {
	}
}
