package com.nhn.android.mapviewer.overlay;

import com.nhn.android.maps.overlay.NMapPOIitem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the items whose markers overlap a
 * tapped one (itself included), each with its overlay.
 */
public class OverlapGroup {
	final NMapPOIdataOverlay targetOverlay;
	final NMapPOIitem targetItem;
	final List<NMapPOIdataOverlay> overlays = new ArrayList<NMapPOIdataOverlay>();
	final List<NMapPOIitem> items = new ArrayList<NMapPOIitem>();

	OverlapGroup(NMapPOIdataOverlay targetOverlay, NMapPOIitem targetItem) {
		this.targetOverlay = targetOverlay;
		this.targetItem = targetItem;
	}
}
