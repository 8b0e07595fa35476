/*
 * Serializable state for one scanned beacon: identifiers, RSSI thresholds, latest readings and
 * fence status, plus transient links to its Fence and Place and a smoothing queue.
 */
package com.skt.o2o.agentlibV3.entity;

import com.skt.o2o.agentlibV3.state.FenceState;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Queue;

public class ScannedBeacon implements Serializable {
    
    public String uuid;
    public String address;
    public int major;
    public int minor;
    public int power;
    
    public int rssiChecked;
    public int checkInRssi;
    public int checkOutRssi;
    
    public int currRssi;
    
    public long lastScannedMillisTime;
    public int voltage;
    
    public FenceState status;
    
    public transient int beaconType;
    public transient String hwId;
    /**
     * Because it is transient, this queue is not serialized and is null after deserialization,
     * since neither constructor runs then; only the two constructors create it.
     */
    public transient Queue<Integer> rssiSmoothingQueue;
    
    public transient Fence fence;
    public transient Place place;
    
    public transient int seqNo; 
    
    public transient String dbId;
    public transient String placeId;
    public transient String fenceId;
    public boolean isExistDb;
    public transient boolean isSynched;
    
    public transient int prevRssi;
    public transient int nativeIndx;
    public transient boolean isFirst;
    
    /**
     * Copies identity, power, voltage, scan time and check-in/out thresholds from src, but starts
     * runtime state fresh: no fence or place, RSSI readings of 0, status exited, an empty queue,
     * and not marked as stored or synced. hwId, beaconType, seqNo, the id strings and nativeIndx
     * keep their defaults.
     */
    public ScannedBeacon (ScannedBeacon src) {
    	this.uuid = src.uuid;
    	this.address = src.address;
    	this.major = src.major;
    	this.minor = src.minor;
    	this.power = src.power;
    	this.rssiChecked = src.rssiChecked;
    	this.lastScannedMillisTime = src.lastScannedMillisTime;
    	this.voltage = src.voltage;
    	this.checkInRssi = src.checkInRssi;
    	this.checkOutRssi = src.checkOutRssi;
    	
    	this.fence = null;
    	this.place = null;
    	this.isExistDb = false;
    	this.isSynched = false;
    	
    	
        this.currRssi = 0;
        this.prevRssi = 0;
        this.status = FenceState.exited;
        
        this.rssiSmoothingQueue = new LinkedList <Integer> ();
    }

    public ScannedBeacon () {
        this.rssiChecked = 0;
        this.currRssi = 0;
        this.prevRssi =  0;
        this.lastScannedMillisTime = 0;
        this.voltage = 0;
        this.status = FenceState.exited;
        
        this.rssiSmoothingQueue = new LinkedList <Integer> ();
        
        this.isExistDb = false;
        this.isSynched = false;
        
        this.fence = null;
        this.place = null;
    }
    
}
