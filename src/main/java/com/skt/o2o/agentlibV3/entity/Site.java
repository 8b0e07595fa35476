/*
 * Holds a site's operating settings (recognition type, BLE control and hours, marketing flags and
 * active state); copySiteVal refreshes one Site from another.
 */
package com.skt.o2o.agentlibV3.entity;

public class Site {
	
    public static final int SITE_RECO_TYPE_GEO = 0x01;
    public static final int SITE_RECO_TYPE_BLU = 0x02;

    public static final int SITE_OP_STS_DOING = 0x03;
	
	public String url;
	public String clientId;
	
	public String contractNo;
	public String siteType;
	public long updateTime;
	
	public int opStatus;
	public int gfRecogType;    // geofence , beacon recognize 
	
	public int bleControl;

	public String bleOpSTime;
	public String bleOpETime;
	
	public int gfMarketing;
	public int sfMarketing;
	public int mfMarketing;
	
	public int isActive; /// 운영 중인지 대기 중인지 판별 
	
	public long bleOpStart;
	public long bleOpEnd;
	
	public Site () {
		bleOpSTime = "";
		bleOpETime = "";
	}
	

	/**
	 * Each String argument is copied with new String, so a null argument throws
	 * NullPointerException. isActive, contractNo and the BLE time longs keep their defaults.
	 */
	public Site(String clientId, String siteType, String url, long updateTime) {
	    super();
	    this.clientId = new String(clientId);
	    this.siteType = new String(siteType);
	    this.url = new String(url);
	    this.updateTime = updateTime;
	    
	    opStatus = 0;
        gfRecogType = 0;
        
        bleControl = 0;
        
        bleOpSTime = "";
        bleOpETime = "";
        
        gfMarketing = 0;
        sfMarketing = 0;
        mfMarketing = 0;
        
	}
	
    /**
     * Copies only the operating fields; url, clientId, siteType, updateTime, bleOpStart and
     * bleOpEnd are left as they are. The source's two BLE time strings and its contractNo must be
     * non-null because new String throws on null, and the no-argument constructor leaves
     * contractNo null.
     */
    public void copySiteVal (Site site) {
        opStatus = site.opStatus;
        gfRecogType = site.gfRecogType;
        
        bleControl = site.bleControl;
        
        bleOpSTime = new String (site.bleOpSTime);
        bleOpETime = new String (site.bleOpETime);
        
        gfMarketing = site.gfMarketing;
        sfMarketing = site.sfMarketing;
        mfMarketing = site.mfMarketing;
        
        isActive = site.isActive;
        
        contractNo = new String (site.contractNo);
    }
}
