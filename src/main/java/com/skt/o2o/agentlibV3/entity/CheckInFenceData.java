/*
 * Check-in state for one fence: it copies ids, name and status from a Fence and holds that fence's
 * beacon settings.
 */
package com.skt.o2o.agentlibV3.entity;

import com.skt.o2o.agentlibV3.model.Settings2;
import com.skt.o2o.agentlibV3.state.FenceState;

import java.util.List;

public class CheckInFenceData {

	public CheckInFenceData() {
		lastCheckInMillis = 0;
		status = FenceState.exited;
	}
	
	public CheckInFenceData(Fence fence, List<Settings2> beaconArray) {

		// this() sets lastCheckInMillis to 0 and status to exited. The status is then replaced by
		// fence.status, and beaconArray is stored by reference.
		this();
		this.id = fence.id;
		this.placeId = fence.placeId;
		this.clientId = fence.clientId;
		this.name = fence.name;

		this.status = fence.status;
		this.mBeaconArray = beaconArray;

	}

	public String clientId;
	public String placeId;
	public String id; 
	public String name; // fence title
	public FenceState status; // check in, out
	public long lastCheckInMillis;  //이 펜스에 CheckInout 된 시점
	public List<Settings2> mBeaconArray;

}
