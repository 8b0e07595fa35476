package com.nhn.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for the map SDK (a renderer that can't be had): something drawn over the map. The
 * view draws its overlays in list order and offers a tap to them from the top down.
 */
public abstract class NMapOverlay {
	/** Set by an overlay that the map skips while it zooms; the stand-in takes no snapshots. */
	protected boolean mIsDrawnOnSnapshot, mIsDrawingOnSanpshot;
	/** A persistent overlay stays when the overlay manager clears the map. */
	protected boolean mPersistent;
	private boolean hidden;
	private int zPosition;

	public abstract void draw(Canvas canvas, NMapView mapView, boolean shadow);

	/** Returns true when the tap was for this overlay. */
	protected boolean onTap(int x, int y, NMapView mapView) {
		return false;
	}

	protected void onSizeChanged(int w, int h) {
	}

	public boolean hasPathData() {
		return false;
	}

	public int getZPosition() {
		return zPosition;
	}

	public void setZPosition(int zPosition) {
		this.zPosition = zPosition;
	}

	public boolean isDrawnOnSnapshot() {
		return mIsDrawnOnSnapshot;
	}

	public boolean isPersistent() {
		return mPersistent;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
