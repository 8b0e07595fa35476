/*
 * Serializable position value with coordinates, accuracy, an optional place id, a sequence number
 * and a detect mode; it has constructors for each starting state and a copy constructor.
 */
package com.skt.o2o.agentlibV3.entity;

import java.io.Serializable;

public class LocationInfo implements Serializable {
	
	public double latitude;
	public double longitude;
	public float accuracy;
	public String placeId;
	public int seqNo;
	public int detectMode;

	public LocationInfo (double lat, double lon) {
		this.latitude = lat;
		this.longitude = lon;
		this.accuracy = 0.0f;
		this.placeId = null;
		this.seqNo = 0;
		this.detectMode = 3;
	}
	
	public LocationInfo (int detectMode, double latitude, double longitude, float accuracy, int seqNo) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.placeId = null;
		this.seqNo = seqNo;
		this.detectMode = detectMode;
	}
	
	/**
	 * Sets both coordinates to the same fixed constant, which lies outside the ±90 latitude range.
	 * Accuracy, seqNo and detectMode keep their zero defaults, while the other constructors set
	 * detectMode to 3.
	 */
	public LocationInfo () {
		this.latitude = 2014.12291627;
		this.longitude = 2014.12291627;
		this.placeId = null;
	}
	
	public LocationInfo (int seqNo) {
		this.latitude = 0.0f;
		this.longitude = 0.0f;
		this.accuracy = 0.0f;
		this.placeId = null;
		this.seqNo = seqNo;
		this.detectMode = 3;
	}
	
	public LocationInfo (LocationInfo srcLocationInfo) {
		detectMode = srcLocationInfo.detectMode;
		latitude = srcLocationInfo.latitude;
		longitude = srcLocationInfo.longitude;
		accuracy = srcLocationInfo.accuracy;
		seqNo = srcLocationInfo.seqNo;
		// placeId is copied into a new String when present; null stays null.
		placeId = (srcLocationInfo.placeId != null) ? new String(srcLocationInfo.placeId) : null;
	}
}
