package com.nhn.android.maps.overlay;

import android.graphics.Rect;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NMapConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a line through points on the map, kept
 * in UTM-K. Its bounds hold the greater y in top and the lesser in bottom, as UTM-K's y points
 * north.
 */
public class NMapPathData {
	private final List<NGPoint> points = new ArrayList<NGPoint>();
	private boolean rendered;

	public void addPathPoint(double longitude, double latitude) {
		points.add(NMapConverter.toUtmk(longitude, latitude));
	}

	public int count() {
		return points.size();
	}

	public NGPoint getPoint(int index) {
		return points.get(index);
	}

	public int countOfPathSegments() {
		return Math.max(0, points.size() - 1);
	}

	public Rect getBounds() {
		Rect bounds = new Rect();
		for (int i = 0; i < points.size(); i++) {
			NGPoint p = points.get(i);
			if (i == 0) {
				bounds.set(p.px, p.py, p.px, p.py);
			}
			bounds.left = Math.min(bounds.left, p.px);
			bounds.right = Math.max(bounds.right, p.px);
			bounds.top = Math.max(bounds.top, p.py);
			bounds.bottom = Math.min(bounds.bottom, p.py);
		}
		return bounds;
	}

	/** The points are in map units, so a new view size changes nothing here. */
	public void onSizeChanged(int w, int h) {
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}
}
