package com.renrilia.map;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.mapviewer.overlay.NMapCalloutOverlay;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;

/**
 * A callout drawn as a view over the map for a tapped item; the overlay manager places it and
 * hands it the callout click listener.
 */
public class NMapCalloutOverlayView extends FrameLayout implements NMapOverlayManager.CalloutOverlayViewInterface {

	protected NMapCalloutOverlay.OnClickListener mOnClickListener;
	protected NMapOverlay mItemOverlay;
	protected NMapOverlayItem mOverlayItem;
	private final Rect mItemBounds;

	public NMapCalloutOverlayView(Context context, NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds) {
		super(context);
		mItemOverlay = itemOverlay;
		mOverlayItem = overlayItem;
		mItemBounds = itemBounds;
	}

	@Override
	public void setOnClickListener(NMapCalloutOverlay.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public boolean isCalloutViewInVisibleBounds(NMapView mapView) {
		return Rect.intersects(mItemBounds, mapView.getMapController().getBoundsVisible());
	}

	/** Moves the map so that the item shows, or to the middle of the map when asked. */
	@Override
	public void adjustBounds(NMapView mapView, boolean useBottomPadding, boolean adjustToCenter) {
		NMapController controller = mapView.getMapController();
		if (adjustToCenter) {
			controller.animateTo(mOverlayItem.getPoint());
			return;
		}
		Rect visible = controller.getBoundsVisible();
		int dx = mItemBounds.left < visible.left ? mItemBounds.left - visible.left : Math.max(0, mItemBounds.right - visible.right);
		int dy = mItemBounds.top < visible.top ? mItemBounds.top - visible.top : Math.max(0, mItemBounds.bottom - visible.bottom);
		if (dx != 0 || dy != 0) {
			controller.scrollByDelta(dx, dy);
		}
	}
}
