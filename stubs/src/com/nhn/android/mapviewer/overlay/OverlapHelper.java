package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Rect;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

import java.util.List;

/**
 * Stand-in for the map SDK (a renderer that can't be had): groups the items of the shown POI
 * overlays whose markers overlap a tapped item's marker on screen, and keeps the last group.
 */
public class OverlapHelper {
	private OverlapGroup group;

	/** The stand-in groups on every device. */
	public static boolean isSupported(Context context) {
		return true;
	}

	/** Returns the size of the group, the item itself included (0 for an item without a marker). */
	public int countOverlappedItems(List<NMapOverlay> overlays, NMapPOIdataOverlay targetOverlay, NMapPOIitem targetItem) {
		Rect bounds = targetOverlay.getItemBounds(targetItem);
		group = new OverlapGroup(targetOverlay, targetItem);
		for (NMapOverlay overlay : overlays) {
			if (!(overlay instanceof NMapPOIdataOverlay) || overlay.isHidden()) {
				continue;
			}
			NMapPOIdataOverlay poiOverlay = (NMapPOIdataOverlay) overlay;
			NMapPOIdata poiData = poiOverlay.getPOIdata();
			for (int i = 0; i < poiData.count(); i++) {
				NMapPOIitem item = poiData.getPOIitem(i);
				if (Rect.intersects(bounds, poiOverlay.getItemBounds(item))) {
					group.overlays.add(poiOverlay);
					group.items.add(item);
				}
			}
		}
		return group.items.size();
	}

	public OverlapGroup getOverlapGroup() {
		return group;
	}

	public NMapPOIdataOverlay getTargetOverlay() {
		return group == null ? null : group.targetOverlay;
	}

	public NMapPOIitem getTargetItem() {
		return group == null ? null : group.targetItem;
	}
}
