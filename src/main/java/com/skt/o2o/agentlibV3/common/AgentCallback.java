/*
 * Callback interface an implementer supplies to receive agent events: connection changes, places
 * updated, left or entered, fence entries, location and cache results, pause state, numeric
 * status, progress percent, completion, reset and error messages.
 */
package com.skt.o2o.agentlibV3.common;

import com.skt.o2o.agentlibV3.entity.Fence;
import com.skt.o2o.agentlibV3.entity.LocCacheItem;
import com.skt.o2o.agentlibV3.entity.LocationInfo;
import com.skt.o2o.agentlibV3.entity.Place;

import java.util.ArrayList;

public interface AgentCallback {

	void onDisconnected();
	
	void onConnected();
	
	void onPlacesUpdated(ArrayList<Place> places);
	
	void onPlacesLeft(ArrayList<Place> places);

	void onLocationUpdated(LocationInfo location);
	
	void onStateChanged(boolean paused);
	
	void onError(String errMsg);

	void onReset();
	
	void onProgress(int percent);

	void onFinished();

	void onStatusChanged(int state);

	void onFenceEntered(Fence fence);

	void onPlaceEntered(Place place);

	void onCacheUpdated(LocCacheItem result);
}
