/*
 * Event log record that needs no Context. Its string fields start empty, createDate is taken at
 * construction and the numeric fields are zero.
 */
package com.skt.o2o.agentlibV3.entity;

import com.skt.o2o.agentlibV3.util.AgentUtil;

public class LogEventRecordV3 {
	
	public String placeId;
	public String fenceId;
	public String eventId;
	public String appId;
	public String logType;
	public String status;
	public String createDate;
	public String o2oclientId;
	public String contractNo;
	
	public int stayTime;
	public long seqNo;
	public int geofenceCheckinType;
	
	/**
	 * contractNo is not assigned here, so it stays null while the other strings are empty.
	 */
	public LogEventRecordV3() {
	    this.placeId = "";
	    this.fenceId = "";
	    this.eventId = "";
	    this.appId = "";
	    this.logType = "";
	    this.status = "";
	    this.createDate = AgentUtil.currentDate();
	    this.o2oclientId = "";
	    
	    this.stayTime = 0;
	    this.seqNo = 0;
	    this.geofenceCheckinType = 0;
	}
}
