package com.renrilia.map;

import android.content.Context;

import com.nhn.android.mapviewer.overlay.NMapResourceProvider;

/**
 * The store search map's markers: one per brand's marker id, from the map library's provider.
 */
public class NMapViewerResourceProvider extends NMapResourceProvider {

	public NMapViewerResourceProvider(Context context) {
		super(context);
	}
}
