package com.renrilia.map;

import android.graphics.Rect;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.mapviewer.overlay.NMapCalloutCustomOverlay;
import com.nhn.android.mapviewer.overlay.NMapResourceProvider;

/**
 * The callout of a store whose item shows a right button: the map library's callout box; a tap on
 * it reaches the store overlay's callout click.
 */
public class NMapCalloutCustomOldOverlay extends NMapCalloutCustomOverlay {

	public NMapCalloutCustomOldOverlay(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds, NMapResourceProvider resourceProvider) {
		super(itemOverlay, overlayItem, itemBounds, resourceProvider);
	}
}
