package com.nhn.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a point on the map with a title and a
 * marker for each state (0 normal, 1 focused), whose bounds are relative to the point it marks.
 */
public class NMapOverlayItem {
	private final NGeoPoint point;
	private final NGPoint pointInUtmk;
	private String title;
	private final Drawable[] markers;
	private final Rect boundsInScreen = new Rect();

	public NMapOverlayItem(NGeoPoint point, String title, Drawable marker, Drawable focusedMarker) {
		this.point = point;
		this.pointInUtmk = NMapConverter.toUtmk(point.longitude, point.latitude);
		this.title = title;
		this.markers = new Drawable[] { marker, focusedMarker };
	}

	public NGeoPoint getPoint() {
		return point;
	}

	public NGPoint getPointInUtmk() {
		return pointInUtmk;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isTitleEmpty() {
		return TextUtils.isEmpty(title);
	}

	public Drawable getMarker(int state) {
		return markers[state];
	}

	/** Places marker bounds at a screen point and keeps them as the item's bounds on screen. */
	public Rect setBoundsInScreen(Rect markerBounds, Point point) {
		boundsInScreen.set(markerBounds);
		boundsInScreen.offset(point.x, point.y);
		return boundsInScreen;
	}

	/** Where the item was last drawn or measured. */
	public Rect getBoundsInScreen() {
		return boundsInScreen;
	}
}
