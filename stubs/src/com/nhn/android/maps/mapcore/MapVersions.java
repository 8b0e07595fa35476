package com.nhn.android.maps.mapcore;

import java.util.Arrays;

/**
 * Stand-in for the map SDK (a renderer that can't be had): the tile-set version URLs, one list
 * per kind of tile (0 to 7, as NMapController numbers them).
 */
public class MapVersions {
	private final String[][] urls = new String[8][];

	/** Returns whether the list changed. */
	public boolean setVersionUrls(int type, String[] versionUrls) {
		if (Arrays.equals(urls[type], versionUrls)) {
			return false;
		}
		urls[type] = versionUrls.clone();
		return true;
	}
}
