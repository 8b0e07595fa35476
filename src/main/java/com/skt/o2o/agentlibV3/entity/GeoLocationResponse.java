package com.skt.o2o.agentlibV3.entity;

import com.google.gson.annotations.SerializedName;

public class GeoLocationResponse {

	/* accuracy
	 * "accuracy": 28909.002635653666
	*/
	public float accuracy = (float) 1361;

	/* location
	 * "location": {~
	 */
	public GeoLocation location;

	/**
	 * Inner Class GeoLocation
	 * 
	 */
	public class GeoLocation {

		/* latitude
		 * "lat"
		*/
		@SerializedName("lat")
		public double latitude;
		
		/* longitude
		 * "lng"
		*/
		@SerializedName("lng")
		public double longitude;

	}
}
