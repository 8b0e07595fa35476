package com.nhn.android.maps.overlay;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the map SDK (a renderer that can't be had): how a path is drawn, a line of one
 * colour over a wider outline of another.
 */
public class NMapPathLineStyle {
	private int lineColor = Color.rgb(0x20, 0x60, 0xE0), outlineColor = Color.WHITE;
	private float lineWidth;

	public NMapPathLineStyle(Context context) {
		lineWidth = 4 * context.getResources().getDisplayMetrics().density;
	}

	public void setLineColor(int color, int outlineColor) {
		this.lineColor = color;
		this.outlineColor = outlineColor;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getOutlineColor() {
		return outlineColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
