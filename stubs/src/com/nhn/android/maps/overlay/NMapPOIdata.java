package com.nhn.android.maps.overlay;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.mapviewer.overlay.NMapResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a list of points of interest, filled
 * between beginPOIdata and endPOIdata. Each item gets its markers from the resource provider.
 */
public class NMapPOIdata {
	private final NMapResourceProvider resourceProvider;
	private final List<NMapPOIitem> items;

	public NMapPOIdata(int capacity, NMapResourceProvider resourceProvider) {
		this.resourceProvider = resourceProvider;
		this.items = new ArrayList<NMapPOIitem>(capacity);
	}

	public void beginPOIdata(int capacity) {
		items.clear();
	}

	public NMapPOIitem addPOIitem(double longitude, double latitude, String title, int markerId, int id) {
		Drawable marker = null, focusedMarker = null;
		if (resourceProvider != null) {
			marker = resourceProvider.getMarker(markerId, false);
			focusedMarker = resourceProvider.getMarker(markerId, true);
		}
		NMapPOIitem item = new NMapPOIitem(new NGeoPoint(longitude, latitude), title, marker, focusedMarker, markerId, id);
		items.add(item);
		return item;
	}

	/** Returns whether the list holds any item. */
	public boolean endPOIdata() {
		return !items.isEmpty();
	}

	public int count() {
		return items.size();
	}

	public NMapPOIitem getPOIitem(int index) {
		return items.get(index);
	}
}
