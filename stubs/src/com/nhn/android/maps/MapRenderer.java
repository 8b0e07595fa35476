package com.nhn.android.maps;

/**
 * Stand-in for the map SDK (a renderer that can't be had): asks the view to redraw, at once or
 * when a pending redraw is flushed.
 */
public class MapRenderer {
	private final NMapView mapView;
	private boolean redrawPending;

	MapRenderer(NMapView mapView) {
		this.mapView = mapView;
	}

	public boolean isRedrawPending() {
		return redrawPending;
	}

	public void requestRedraw(boolean now) {
		redrawPending = !now;
		if (now) {
			mapView.postInvalidate();
		}
	}

	void onDrawn() {
		redrawPending = false;
	}
}
