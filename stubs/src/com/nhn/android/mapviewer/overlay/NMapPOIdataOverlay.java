package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapItemizedOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

/**
 * Stand-in for the map SDK (a renderer that can't be had): draws the items of an NMapPOIdata
 * with their markers (or the default marker) and lets one have the focus. A selection goes
 * through the focus listener (the overlay manager, which makes the callout) when there is one,
 * which hands the item back through updateFocusedItem. A tap on a marker selects its item; a tap
 * elsewhere clears the focus.
 */
public class NMapPOIdataOverlay extends NMapItemizedOverlay {

	public interface OnStateChangeListener {
		/** The item is null when the focus is cleared. */
		void onFocusChanged(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item);

		void onCalloutClick(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item);
	}

	public interface OnDragItemChangeListener {
		void onDragStarted(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item);

		void onDragEnded(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item);
	}

	private final NMapPOIdata poiData;
	private final Drawable defaultMarker;
	private final NMapController mapController;
	private OnStateChangeListener stateListener;
	private OnFocusChangeListener focusListener;
	private OnDragItemChangeListener dragListener;
	private NMapPOIitem focusedItem;
	private boolean focusedBySelectItem, focusedItemOnly;

	public NMapPOIdataOverlay(NMapPOIdata poiData, Drawable defaultMarker, NMapController mapController, NMapOverlayManager overlayManager) {
		super(mapController.getMapView());
		this.poiData = poiData;
		this.defaultMarker = defaultMarker;
		this.mapController = mapController;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		stateListener = listener;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	/** The stand-in's items are not draggable, so this listener is kept but never called. */
	public void setOnDragItemChangeListener(OnDragItemChangeListener listener) {
		dragListener = listener;
	}

	public NMapPOIdata getPOIdata() {
		return poiData;
	}

	@Override
	protected Drawable getItemMarker(NMapOverlayItem item, boolean focused) {
		Drawable marker = item.getMarker(focused ? 1 : 0);
		return marker != null ? marker : defaultMarker;
	}

	/** Whether the focus came from a call in code rather than a tap. */
	public boolean isFocusedBySelectItem() {
		return focusedBySelectItem;
	}

	public void selectPOIitem(NMapPOIitem item, boolean moveToCenter, boolean bySelectItem) {
		focusedBySelectItem = bySelectItem;
		if (moveToCenter) {
			mapController.animateTo(item.getPoint());
		}
		if (focusListener != null) {
			focusListener.onFocusChanged(this, item);
		} else {
			updateFocusedItem(item);
		}
	}

	/** Returns the item, or null for an index outside the list. */
	public NMapPOIitem selectPOIitem(int index, boolean moveToCenter) {
		if (index < 0 || index >= poiData.count()) {
			return null;
		}
		NMapPOIitem item = poiData.getPOIitem(index);
		selectPOIitem(item, moveToCenter, true);
		return item;
	}

	/** Selects the first item with the id; returns it, or null if none has it. */
	public NMapPOIitem selectPOIitemBy(int id, boolean moveToCenter) {
		for (int i = 0; i < poiData.count(); i++) {
			if (poiData.getPOIitem(i).getId() == id) {
				return selectPOIitem(i, moveToCenter);
			}
		}
		return null;
	}

	public void deselectFocusedPOIitem() {
		if (focusedItem == null) {
			return;
		}
		focusedItem = null;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, null);
		} else {
			updateFocusedItem(null);
		}
	}

	public void updateFocusedItem(NMapPOIitem item) {
		focusedItem = item;
		if (stateListener != null) {
			stateListener.onFocusChanged(this, item);
		}
		mMapView.postInvalidate();
	}

	public void onCalloutClicked(NMapPOIitem item) {
		if (stateListener != null) {
			stateListener.onCalloutClick(this, item);
		}
	}

	/** The stand-in draws no info layers beside the markers. */
	public boolean isInfoLayersVisible() {
		return false;
	}

	public void hideInfoLayers() {
	}

	public void showFocusedItemOnly() {
		focusedItemOnly = true;
		mMapView.postInvalidate();
	}

	public void showAllItems() {
		focusedItemOnly = false;
		setHidden(false);
		mMapView.postInvalidate();
	}

	/** Centres the map on the items at the highest level that shows them all, at most maxZoomLevel (if above 0). */
	public void showAllPOIdata(int maxZoomLevel) {
		if (poiData.count() == 0) {
			return;
		}
		Rect bounds = null;
		for (int i = 0; i < poiData.count(); i++) {
			NGPoint p = poiData.getPOIitem(i).getPointInUtmk();
			if (bounds == null) {
				bounds = new Rect(p.px, p.py, p.px, p.py);
			} else {
				bounds.union(p.px, p.py);
			}
		}
		int level = mapController.getZoomLevelToBounds(bounds);
		if (maxZoomLevel > 0 && level > maxZoomLevel) {
			level = maxZoomLevel;
		}
		mapController.zoomToBounds(bounds, level);
	}

	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		for (int i = 0; i < poiData.count(); i++) {
			NMapPOIitem item = poiData.getPOIitem(i);
			if (item != focusedItem && !focusedItemOnly) {
				drawItem(canvas, mapView, item, false);
			}
		}
		// the focused item goes last, over the others
		if (focusedItem != null) {
			drawItem(canvas, mapView, focusedItem, true);
		}
	}

	private void drawItem(Canvas canvas, NMapView mapView, NMapPOIitem item, boolean focused) {
		Drawable marker = getItemMarker(item, focused);
		if (marker == null) {
			return;
		}
		Point p = mapView.getMapProjection().toPixels(item.getPointInUtmk(), null);
		item.setBoundsInScreen(marker.getBounds(), p);
		canvas.save();
		canvas.translate(p.x, p.y);
		marker.draw(canvas);
		canvas.restore();
	}

	@Override
	protected boolean onTap(int x, int y, NMapView mapView) {
		for (int i = poiData.count() - 1; i >= 0; i--) {
			NMapPOIitem item = poiData.getPOIitem(i);
			if ((!focusedItemOnly || item == focusedItem) && getItemBounds(item).contains(x, y)) {
				selectPOIitem(item, false, false);
				return true;
			}
		}
		deselectFocusedPOIitem();
		return false;
	}
}
