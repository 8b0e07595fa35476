package com.nhn.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the map SDK (a renderer that can't be had): an overlay of marked items, one of
 * which may have the focus.
 */
public abstract class NMapItemizedOverlay extends NMapOverlay {

	public interface OnFocusChangeListener {
		/** The item is null when the focus is cleared. */
		void onFocusChanged(NMapItemizedOverlay overlay, NMapOverlayItem item);
	}

	protected final NMapView mMapView;

	protected NMapItemizedOverlay(NMapView mapView) {
		mMapView = mapView;
	}

	/** The marker the item is drawn with, or null. */
	protected abstract Drawable getItemMarker(NMapOverlayItem item, boolean focused);

	/** The item's marker placed at its point on screen now; empty for an item without a marker. */
	public Rect getItemBounds(NMapOverlayItem item) {
		Drawable marker = getItemMarker(item, false);
		Point p = mMapView.getMapProjection().toPixels(item.getPointInUtmk(), null);
		return new Rect(item.setBoundsInScreen(marker == null ? new Rect() : marker.getBounds(), p));
	}
}
