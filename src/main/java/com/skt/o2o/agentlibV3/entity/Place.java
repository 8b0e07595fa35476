/*
 * Serializable geofence or beacon place with position, radius and check-in timing; its runtime
 * state is marked transient. Beacon voltages per key live in a lazily created map that reports
 * changes. A bit mask (SF_EXIST, SF_MEET, SF_IN, STORE_IN) tracks store detection, and
 * initSfMeetSts must set SF_EXIST before setSfMeetSts has any effect.
 */
package com.skt.o2o.agentlibV3.entity;

import com.skt.o2o.agentlibV3.state.FenceState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Place implements Serializable {

	public String id;
	public String name;
	public double latitude;
	public double longitude;
	public int radius;
	
	public long timeOfCheckIn;
	public long timeOfCheckOut;
	public long timeOfStay;
	public long lastTouchTimeMillis;
	public int fenceCnt;
	public int bleControl;
	public int accType;
	
	/**
	 * Java serialization skips transient fields, and they come back null, zero or false because
	 * field initializers do not run on deserialization. setRssiOffset recreates this array when it
	 * is null.
	 */
	public transient byte rssiOffset[][] = new byte[3][2];
	public transient int  detectMode;
	public transient int  sfMeetSts;
	public transient int  seqNo;
	public transient int  TGeofeceId;
	public transient int scannedBeaconCnt;
	public transient int currBeaconCnt;
	
	public transient long noBleNotiSendTime;
	
	public FenceState status;
	
	public transient boolean dbSaved;
	public transient int TGeoStayFlag;
	public transient ArrayList<ArrayList<Event>> eventGroup;
	public transient HashMap<String, Integer> beaconBatteryMap;

	
	public String clientId;
	public transient Site site;
	
	public static final int ACC_TYPE_NONE = 0;
	public static final int ACC_TYPE_GEOFENCE = 1;
	public static final int ACC_TYPE_BLE = 2;
	
	
	private static final int SF_NONE = 0;
	private static final int SF_EXIST = 1;
	
	public static final int SF_MEET = 2;
	public static final int SF_IN = 4;
	
	public static final int STORE_IN = 8;
	

	public Place() {
		eventGroup = null;
		beaconBatteryMap = null;
		sfMeetSts = SF_NONE;
		site = null;
		seqNo = 0;
		TGeofeceId = 0;
		timeOfCheckIn = 0;
		timeOfCheckOut = 0;
		lastTouchTimeMillis = 0;
		status = FenceState.exited;
		dbSaved = false;
		TGeoStayFlag = 0;
	}

	public Place(String id, String name, String address, double latitude,
			double longitude, int radius) {
		super();
		this.id = id;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		
		eventGroup = null;
		beaconBatteryMap = null;
		sfMeetSts = SF_NONE;
		site = null;
		seqNo = 0;
		status = FenceState.exited;
		TGeofeceId = 0;
		timeOfCheckIn = 0;
		timeOfCheckOut = 0;
		lastTouchTimeMillis = 0;
		dbSaved = false;
		TGeoStayFlag = 0;
	}
	
	
	/**
	 * Returns true when the key's voltage is new or differs, and false when it matches: on an
	 * empty map ("1", 300) gives true, repeating it gives false, then ("1", 310) gives true. The
	 * map is created once under the Place class lock with a second null check; the lookup and put
	 * run outside that lock. The stored Integer is unboxed, so the comparison is numeric.
	 */
	public boolean setBeaconBattery (String major, int voltage) {
        boolean isChanged = false;
	    
	    if (beaconBatteryMap == null) {
	        synchronized (Place.class) {
	            if (beaconBatteryMap == null) {
	                beaconBatteryMap = new HashMap<String, Integer>();
	            }
	        }
	    }
	    
	    Integer val = beaconBatteryMap.get(major);
	    if (val == null) {
	        beaconBatteryMap.put(major, Integer.valueOf(voltage));
	        isChanged = true;
	    } else {
	        if (val == voltage) {
	        	isChanged = false;
	        } else {
	        	beaconBatteryMap.put(major, Integer.valueOf(voltage));
	        	isChanged = true;
	        }
	    }
	    
	    return isChanged;
	}
	
	public void removeBeaconBattery () {
	    if (beaconBatteryMap == null)
	        return;
	    
	    synchronized (Place.class) {
	        if (beaconBatteryMap == null)
	            return;
	        else {
	            beaconBatteryMap.clear();
	        }
	    }
	}
	
	public void adjRssiOffset() {
	}
	
	
	
	/**
	 * Rows 0, 1 and 2 each hold an in value at column 0 and an out value at column 1. The byte
	 * cast keeps the low 8 bits, so 200 is stored as -56.
	 */
	public void setRssiOffset (int fIn, int fOut, int sIn, int sOut, int tIn, int tOut) {
			if (rssiOffset == null) {
				rssiOffset = new byte[3][2];
			}
			
			rssiOffset[0][0] = (byte)fIn;
			rssiOffset[0][1] = (byte)fOut;
			rssiOffset[1][0] = (byte)sIn;
			rssiOffset[1][1] = (byte)sOut;
			rssiOffset[2][0] = (byte)tIn;
			rssiOffset[2][1] = (byte)tOut;
	}
	
	/**
	 * Replaces the whole mask, which clears any SF_MEET, SF_IN or STORE_IN bits already set.
	 */
	public void initSfMeetSts (boolean isMeet) {
	    if (isMeet)
	        sfMeetSts = SF_EXIST;
	    else
	        sfMeetSts = SF_NONE;
	}

	/**
	 * Does nothing until SF_EXIST is set; otherwise it ORs in or clears the given bits. After
	 * initSfMeetSts(true) the mask is 1; SF_MEET true makes 3, STORE_IN true makes 11, and SF_MEET
	 * false then makes 9.
	 */
	public void setSfMeetSts (int sfType, boolean isMeet) {
		if ((sfMeetSts & SF_EXIST) == 0)
			return;
		
		if (isMeet){ 
			sfMeetSts = sfMeetSts | sfType;
		}
		else {
			sfMeetSts = sfMeetSts & ~sfType;
		}
	}
	
	public int getSfMeetSts () {
		return sfMeetSts;
	}
	
	public FenceState getStatus () {
	    return this.status;
	}

	/*
	 * 대상 스토어로 판별된 상태이지만 스토어 인 판정이 호출 여부만 확인한다. 
	 */
	public boolean needStoreIn() {
	    // A mask of 1 or 3 gives true; a mask of 9 or 0 gives false.
	    return (sfMeetSts & SF_EXIST) != 0 && (sfMeetSts & STORE_IN) == 0;
	}
}
