/*
 * Check-in view of a place: it copies the place's id, name, position, radius and current status,
 * and holds the list of fence check-in entries. Both constructors set flag to true and
 * idOfTDevGeoFence to -1.
 */
package com.skt.o2o.agentlibV3.entity;

import com.skt.o2o.agentlibV3.state.FenceState;

import java.util.List;

public class CheckInData {
	public CheckInData() {
		flag = true;
		idOfTDevGeoFence = -1;
		
	}
	  
	public CheckInData(Place place,
			List<CheckInFenceData> fence_array) {

		// Calling this() first sets the defaults. fence_array is kept by reference, so later
		// changes to the caller's list show here.
		this();
		
		this.id = place.id;
		this.name = place.name;
		this.latitude = place.latitude;
		this.longitude = place.longitude;
		this.radius = place.radius;
		this.status  = place.getStatus();
		this.flag = true;

		this.fence_array = fence_array;
	}

	public String name;
	public String id;
	public double latitude;
	public double longitude;
	public int radius;
	public FenceState status; // check in, check out
	public List<CheckInFenceData> fence_array;
	public int idOfTDevGeoFence;

	public boolean flag;
}
