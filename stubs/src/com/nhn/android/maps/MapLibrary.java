package com.nhn.android.maps;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the tile library, which here only
 * redraws the plain map when the mode changes.
 */
public class MapLibrary {
	private final NMapView mapView;

	MapLibrary(NMapView mapView) {
		this.mapView = mapView;
	}

	public void refreshMapMode() {
		mapView.postInvalidate();
	}
}
