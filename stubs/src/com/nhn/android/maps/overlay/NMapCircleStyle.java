package com.nhn.android.maps.overlay;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the map SDK (a renderer that can't be had): how a circle is drawn, a see-through
 * fill inside a solid edge.
 */
public class NMapCircleStyle {
	private final float strokeWidth;

	public NMapCircleStyle(Context context) {
		strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
	}

	public int getStrokeColor() {
		return Color.rgb(0xE0, 0x40, 0x20);
	}

	public int getFillColor() {
		return Color.argb(0x40, 0xE0, 0x40, 0x20);
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
