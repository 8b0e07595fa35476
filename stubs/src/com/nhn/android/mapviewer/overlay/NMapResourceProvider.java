package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in for the map SDK (a renderer that can't be had): hands out the markers. Each is a plain
 * solid oval standing on its point: the hue tells the marker ids apart, a darker shade the focused
 * state.
 */
public class NMapResourceProvider {
	protected final Context mContext;

	public NMapResourceProvider(Context context) {
		mContext = context;
	}

	public Drawable getMarker(int markerId, boolean focused) {
		float density = mContext.getResources().getDisplayMetrics().density;
		ShapeDrawable marker = new ShapeDrawable(new OvalShape());
		marker.getPaint().setColor(Color.HSVToColor(new float[] { (markerId * 47) % 360, 0.8f, focused ? 0.55f : 0.95f }));
		int w = Math.round(20 * density), h = Math.round(28 * density);
		marker.setBounds(-w / 2, -h, w / 2, 0);
		return marker;
	}
}
