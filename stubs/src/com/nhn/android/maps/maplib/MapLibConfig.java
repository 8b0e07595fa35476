package com.nhn.android.maps.maplib;

/**
 * Stand-in for the map SDK (a renderer that can't be had): library switches.
 */
public class MapLibConfig {
	/** When set, NMapController translates the map modes 0, 1 and 2 to the tile set's own numbers. */
	public static boolean useNtimMode;
}
