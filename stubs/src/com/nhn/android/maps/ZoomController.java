package com.nhn.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the map SDK (a renderer that can't be had): zooms through the controller, keeping
 * a screen point fixed where one is given, and starts the zoom animation when the level changed.
 */
public class ZoomController {
	private final NMapController controller;
	private final NMapProjection projection;

	ZoomController(NMapController controller, NMapProjection projection) {
		this.controller = controller;
		this.projection = projection;
	}

	public boolean zoom(boolean zoomIn) {
		return animate(controller.zoomInOrOut(zoomIn));
	}

	public boolean zoomFixing(boolean zoomIn, int x, int y) {
		if (zoomIn ? !controller.canZoomIn() : !controller.canZoomOut()) {
			return false;
		}
		return zoomTo(controller.getZoomLevel() + (zoomIn ? 1 : -1), new Point(x, y));
	}

	/** A ratio of 2 is one level in, 1/4 two levels out. */
	public boolean zoomByRatio(float ratio, Point pivot) {
		int level = controller.getZoomLevel() + Math.round((float) (Math.log(ratio) / Math.log(2)));
		if (pivot == null) {
			return animate(controller.setZoomLevel(level));
		}
		return zoomTo(level, pivot);
	}

	private boolean zoomTo(int level, Point pivot) {
		return animate(controller.changeZoomLevel(level, projection.fromPixels(pivot.x, pivot.y), pivot));
	}

	private boolean animate(boolean zoomed) {
		if (zoomed) {
			controller.getZoomAnimator().start();
		}
		return zoomed;
	}
}
