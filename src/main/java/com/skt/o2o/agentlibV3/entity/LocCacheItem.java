/*
 * Holds one cached record tying a radio type and cell id to a latitude/longitude pair, with insert
 * and last-access times, an access counter and an integer validity flag.
 */
package com.skt.o2o.agentlibV3.entity;

public class LocCacheItem {
    
	public int radioType;
	public long cellId;
	public double lat;
	public double lon;
	public long insertTime;
	public long lastAccTime;
	public int accCount;
	public int isValid;
	
	/**
	 * Zeroes every field, giving an empty item that set can fill in later.
	 */
	public LocCacheItem () {
		radioType = 0;
		cellId = 0;
		lat = 0;
		lon = 0;
		insertTime = 0;
		lastAccTime = 0;
		accCount = 0;
		isValid = 0;
	}
	
	public LocCacheItem (int radioType, long cellId, double lat, double lon, long insertTime, long lastAccTime, int accCount, int isValid) {
	    this.radioType = radioType;
        this.cellId = cellId;
        this.lat = lat;
        this.lon = lon;
        this.insertTime = insertTime;
        this.lastAccTime = lastAccTime;
        this.accCount = accCount;
        this.isValid = isValid;
	}
	
	/**
	 * Overwrites all eight fields at once, so one instance can be reused for a different cell
	 * without allocating a new one.
	 */
	public void set (int radioType, long cellId, double lat, double lon, long insertTime, long lastAccTime, 
	        int accCount, int isValid) {
        this.radioType = radioType;
        this.cellId = cellId;
        this.lat = lat;
        this.lon = lon;
        this.insertTime = insertTime;
        this.lastAccTime = lastAccTime;
        this.accCount = accCount;
        this.isValid = isValid;
	}
}
