package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIitem;

/**
 * Stand-in for the map SDK (a renderer that can't be had): shows a group of overlapping items as
 * a list of their titles above the tapped marker, in a white box with dark text. Tapping a title
 * selects that item in code, so the overlay manager gives it a callout of its own.
 */
public class NMapOverlappedPOIdataHandler {
	private final NMapView mapView;
	private final OverlapGroup group;
	private final LinearLayout list;

	public NMapOverlappedPOIdataHandler(Context context, NMapView mapView, OverlapGroup group,
			NMapResourceProvider resourceProvider, NMapOverlayManager overlayManager) {
		this.mapView = mapView;
		this.group = group;
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < group.items.size(); i++) {
			final NMapPOIdataOverlay overlay = group.overlays.get(i);
			final NMapPOIitem item = group.items.get(i);
			TextView row = new TextView(context);
			row.setText(item.getTitle());
			row.setTextColor(Color.rgb(0x30, 0x30, 0x30));
			row.setPadding(pad, pad, pad, pad);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					overlay.selectPOIitem(item, false, true);
				}
			});
			list.addView(row);
		}
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		list.measure(unspecified, unspecified);
	}

	/** How far above the marker the list reaches. */
	public int getOffsetY() {
		return list.getMeasuredHeight();
	}

	public void show() {
		if (list.getParent() == null) {
			mapView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Rect marker = group.targetOverlay.getItemBounds(group.targetItem);
		list.setX(marker.centerX() - list.getMeasuredWidth() / 2);
		list.setY(marker.top - list.getMeasuredHeight());
	}

	/** The list is the only callout this handler shows, so it goes either way. */
	public void hide(boolean removeCalloutOverlay) {
		mapView.removeView(list);
	}
}
