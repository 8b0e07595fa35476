package com.nhn.android.maps.maplib;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a point in UTM-K metres (x east,
 * y north), or a delta in pixels or metres.
 */
public class NGPoint {
	public int px, py;

	public NGPoint() {
	}

	public NGPoint(int x, int y) {
		px = x;
		py = y;
	}
}
