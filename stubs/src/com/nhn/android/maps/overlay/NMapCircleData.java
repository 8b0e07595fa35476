package com.nhn.android.maps.overlay;

import android.graphics.Rect;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NMapConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK (a renderer that can't be had): circles on the map, each a centre in
 * UTM-K and a radius in metres. Its bounds hold the greater y in top, as NMapPathData's do.
 */
public class NMapCircleData {
	private final List<NGPoint> centers = new ArrayList<NGPoint>();
	private final List<Float> radii = new ArrayList<Float>();
	private boolean rendered;

	public void addCircle(double longitude, double latitude, float radiusMeters) {
		centers.add(NMapConverter.toUtmk(longitude, latitude));
		radii.add(radiusMeters);
	}

	public int count() {
		return centers.size();
	}

	public NGPoint getCenter(int index) {
		return centers.get(index);
	}

	public float getRadius(int index) {
		return radii.get(index);
	}

	public Rect getBounds() {
		Rect bounds = new Rect();
		for (int i = 0; i < centers.size(); i++) {
			NGPoint c = centers.get(i);
			int r = Math.round(radii.get(i));
			if (i == 0) {
				bounds.set(c.px - r, c.py + r, c.px + r, c.py - r);
			}
			bounds.left = Math.min(bounds.left, c.px - r);
			bounds.right = Math.max(bounds.right, c.px + r);
			bounds.top = Math.max(bounds.top, c.py + r);
			bounds.bottom = Math.min(bounds.bottom, c.py - r);
		}
		return bounds;
	}

	/** The circles are in map units, so a new view size changes nothing here. */
	public void onSizeChanged(int w, int h) {
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}
}
