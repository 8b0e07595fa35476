package com.nhn.android.mapviewer.overlay;

import android.graphics.Rect;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the overlay manager's own callout,
 * drawn as the plain NMapCalloutOverlay.
 */
public class NMapCalloutCustomOverlay extends NMapCalloutOverlay {

	public NMapCalloutCustomOverlay(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds, NMapResourceProvider resourceProvider) {
		super(itemOverlay, overlayItem, itemBounds);
	}
}
