package com.skt.o2o.agentlibV3.entity;

import com.skt.o2o.agentlibV3.state.FenceState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Check-in state of a fence; transient fields are runtime scan state that is not serialized.
 */
public class Fence implements Serializable{
	public String id;
	public String placeId;
	public String clientId;
	public String name;
	public long timeOfCheckIn; //ble scan시 fence 진입한 시간
	public long timeOfCheckOut;
	public long timeOfStay;
	public FenceState status = FenceState.exited; // check in, out
	public int checkInBeaconCount = 0; 
	public transient ArrayList<ArrayList<Event>> eventGroup = null;
	
	public transient int beaconCnt = 0;  //fence 안에 있는 beacon 개수
	public transient LinkedHashMap<String, ScannedBeacon> sfBeacon = null;
	/**
	 * Holds one of the SF_DIR_* values; 0 means none is set.
	 */
	public transient int sfDir = 0; //sf 방향 1 in 2 입장후 퇴장 , 3 인할것 없이 퇴장
	public transient boolean isStoreIn;  //입장 마아크  -- 입장하자 마가 떠야 입장후 퇴장을 할수있게 된다.
	public transient int scannedBeaconCnt = 0;
	public long lastTouchTimeMillis = 0;  //펜스에 진입한 시간
	public transient int currBeaconCnt = 0;
	public transient long seqNo = 0;
	public transient boolean isPrecFence = false;
	public transient boolean dbSaved = false;  //db에 이전 TimeOfCheckIn을 저장했는지를 판단
	/**
	 * Holds FENCE_TYPE_STORE or FENCE_TYPE_MICRO; beacon fences are the default.
	 */
	public transient int fenceType = Fence.FENCE_TYPE_MICRO;
	public transient boolean isBoundary = false; // 경계지점인지 아닌지
	
	public final static int SF_DIR_IN = 1;                           //enterOnly
	public final static int SF_DIR_OUT = 2;                          //exitOnly
	public final static int SF_DIR_OUT_N = 3;						 //exitWhenNotified

	public final static int FENCE_TYPE_STORE = 2;					 //POI 펜스
	public final static int FENCE_TYPE_MICRO = 3;					  //비콘펜스
}
