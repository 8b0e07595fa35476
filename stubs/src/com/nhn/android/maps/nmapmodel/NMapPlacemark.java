package com.nhn.android.maps.nmapmodel;

import android.text.TextUtils;

/**
 * Stand-in for the map SDK (a renderer that can't be had): a reverse-geocoded place, by province
 * or city (do), city or district (si) and town (dong).
 */
public class NMapPlacemark {
	public final String doName, siName, dongName;
	public final double longitude, latitude;

	public NMapPlacemark(String doName, String siName, String dongName, double longitude, double latitude) {
		this.doName = doName;
		this.siName = siName;
		this.dongName = dongName;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/** The names that are known, from the largest, with spaces between. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (String name : new String[] { doName, siName, dongName }) {
			if (!TextUtils.isEmpty(name)) {
				text.append(text.length() > 0 ? " " : "").append(name);
			}
		}
		return text.toString();
	}
}
