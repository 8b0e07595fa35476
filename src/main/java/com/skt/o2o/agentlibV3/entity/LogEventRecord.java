/*
 * Event log record whose string fields start empty; it is stamped with the current date and the
 * device's Android ID when built.
 */
package com.skt.o2o.agentlibV3.entity;

import android.content.Context;
import android.provider.Settings;

import com.skt.o2o.agentlibV3.util.AgentUtil;

public class LogEventRecord {
	
	public String fenceId;
	public String beforeFenceId;
	public String placeId;
	public String eventId;
	public String appUuId;
	public String logType;
	public String status;
	public String createDate;
	public String o2oclientId;
	public String devicecode;
	
	public int stayTime;
	
	/**
	 * Needs a non-null Context, because its content resolver is used for the ANDROID_ID lookup.
	 */
	public LogEventRecord(Context context) {
	    this.fenceId = "";
	    this.beforeFenceId = "";
	    this.placeId = "";
	    this.eventId = "";
	    this.appUuId = "";
	    this.logType = "";
	    this.status = "";
	    this.createDate = AgentUtil.currentDate();
	    this.o2oclientId = "";
	    this.devicecode = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    
	    this.stayTime = 0;
	}
}
