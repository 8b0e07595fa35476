package com.nhn.android.maps.mapcore;

/**
 * Stand-in for the map SDK (a renderer that can't be had): whether panorama mode has been on.
 */
public class PanoramaState {
	private static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		PanoramaState.enabled = enabled;
	}
}
