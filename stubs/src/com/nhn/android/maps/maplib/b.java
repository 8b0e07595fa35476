package com.nhn.android.maps.maplib;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a box in UTM-K, as the SDK's short
 * names give it: d() is the least x, e() the least y, f() the greatest x and g() the greatest y.
 */
public class b {
	private final int minX, minY, maxX, maxY;

	public b(int minX, int minY, int maxX, int maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public int d() {
		return minX;
	}

	public int e() {
		return minY;
	}

	public int f() {
		return maxX;
	}

	public int g() {
		return maxY;
	}
}
