package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapItemizedOverlay;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the callout over a focused item, a
 * plain white box with the item's title in dark text, just above the item's marker. A tap on it
 * goes to its click listener.
 */
public class NMapCalloutOverlay extends NMapOverlay {

	public interface OnClickListener {
		void onClick(NMapCalloutOverlay calloutOverlay, NMapOverlay itemOverlay, NMapOverlayItem overlayItem);
	}

	protected final NMapOverlay mItemOverlay;
	protected final NMapOverlayItem mOverlayItem;
	protected final Rect mItemBounds;
	protected OnClickListener mOnClickListener;
	private boolean adjustToCenter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NMapCalloutOverlay(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds) {
		mItemOverlay = itemOverlay;
		mOverlayItem = overlayItem;
		mItemBounds = itemBounds;
	}

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	/** When set, adjustBounds moves the item to the middle of the map instead of just into view. */
	public void setCalloutAdjustToCenter(boolean adjustToCenter) {
		this.adjustToCenter = adjustToCenter;
	}

	/** The callout's box on screen now. */
	protected Rect getCalloutBounds(NMapView mapView) {
		Rect item = mItemOverlay instanceof NMapItemizedOverlay
				? ((NMapItemizedOverlay) mItemOverlay).getItemBounds(mOverlayItem) : mItemBounds;
		float density = mapView.getResources().getDisplayMetrics().density;
		paint.setTextSize(14 * density);
		int pad = Math.round(8 * density);
		int w = Math.round(paint.measureText(title())) + 2 * pad, h = Math.round(paint.getTextSize()) + 2 * pad;
		return new Rect(item.centerX() - w / 2, item.top - h, item.centerX() + w / 2, item.top);
	}

	private String title() {
		return mOverlayItem.getTitle() == null ? "" : mOverlayItem.getTitle();
	}

	public boolean isCalloutInVisibleBounds(NMapView mapView) {
		return Rect.intersects(getCalloutBounds(mapView), mapView.getMapController().getBoundsVisible());
	}

	/** Moves the map so the whole callout shows; the flag is kept by the caller's signature only. */
	public void adjustBounds(NMapView mapView, boolean useBottomPadding) {
		NMapController controller = mapView.getMapController();
		if (adjustToCenter) {
			controller.animateTo(mOverlayItem.getPoint());
			return;
		}
		Rect box = getCalloutBounds(mapView), visible = controller.getBoundsVisible();
		int dx = box.left < visible.left ? box.left - visible.left : Math.max(0, box.right - visible.right);
		int dy = box.top < visible.top ? box.top - visible.top : Math.max(0, box.bottom - visible.bottom);
		if (dx != 0 || dy != 0) {
			controller.scrollByDelta(dx, dy);
		}
	}

	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Rect box = getCalloutBounds(mapView);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRect(box, paint);
		paint.setColor(Color.rgb(0x30, 0x30, 0x30));
		float pad = (box.height() - paint.getTextSize()) / 2;
		canvas.drawText(title(), box.left + pad, box.bottom - pad - paint.descent(), paint);
	}

	@Override
	protected boolean onTap(int x, int y, NMapView mapView) {
		if (!getCalloutBounds(mapView).contains(x, y)) {
			return false;
		}
		if (mOnClickListener != null) {
			mOnClickListener.onClick(this, mItemOverlay, mOverlayItem);
		}
		return true;
	}
}
