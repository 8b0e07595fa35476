package com.nhn.android.maps.overlay;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a point of interest, with the marker
 * id and the id it was added with. Markers stand on their point (anchored at the bottom), the
 * item stays selected when tapped, and its callout has no buttons.
 */
public class NMapPOIitem extends NMapOverlayItem {
	private final int markerId, id;

	public NMapPOIitem(NGeoPoint point, String title, Drawable marker, Drawable focusedMarker, int markerId, int id) {
		super(point, title, marker, focusedMarker);
		this.markerId = markerId;
		this.id = id;
	}

	public int getMarkerId() {
		return markerId;
	}

	public int getId() {
		return id;
	}

	public float getAnchorYRatio() {
		return 1.0f;
	}

	public boolean isKeepSelected() {
		return true;
	}

	public boolean hasRightAccessory() {
		return false;
	}

	public boolean showRightButton() {
		return false;
	}
}
