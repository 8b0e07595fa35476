/*
 * Pairs a list of scanned beacons with a list of stored beacon settings; both lists are kept by
 * reference.
 */
package com.skt.o2o.agentlibV3.entity;

import com.skt.o2o.agentlibV3.model.Settings2;

import java.util.List;

public class BeaconData {
	
	public BeaconData() {
		
	}
	public BeaconData(List<ScannedBeacon> scanbeaconArray,
			List<Settings2> dbBeaconArray) {
		super();
		this.scanbeaconArray = scanbeaconArray;
		this.dbBeaconArray = dbBeaconArray;
	}

	public List<ScannedBeacon> scanbeaconArray;
	public List<Settings2> dbBeaconArray;

}
