/*
 * Holds the pending geofence event in static state and sets up the check-in library. The event and
 * a shown flag are plain static fields, written by StaticEventReceiver and geoFenceEventView, so
 * every reader sees the latest value. getInstance only creates the singleton that keeps the
 * application context. init registers the broadcast action and callbacks only when location and
 * storage permissions are granted, and setUserAgreement passes the user's choice to the library
 * and runs init again when the choice is true.
 */
package com.renrilia.geoFence;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.renrilia.util.LogUtil;
import com.skt.o2o.client.WizturnCheckInO2OLib;
import com.skt.o2o.client.datamodel.v1.O2OEvent;

public class geoFenceManager {
	/**
	 * Holds the application context rather than an Activity, so the singleton does not keep a
	 * screen alive.
	 */
	private static Context context = null;
	private static geoFenceManager instance = null;
	private static O2OEvent mEvent = null;
	private static boolean alreadyShowEventView = false;
	
	
	/**
	 * The first call stores its context; later calls return the same instance and ignore their
	 * argument.
	 */
	public static geoFenceManager getInstance(Context context) {
	    if (instance == null)
	        instance = new geoFenceManager(context);
	    return instance;
	}
	
	private geoFenceManager(Context context)
	{
		geoFenceManager.context = context.getApplicationContext();
	}
	
	public static O2OEvent getGeoFenceEvent()
	{
		return mEvent;
	}
	
	public static void setGeoFenceEvent(O2OEvent event)
	{
		mEvent = event;
	}
	
	public static boolean getShowEventView()
	{
		return alreadyShowEventView;
	}

	public static void setShowEventView(boolean showed)
	{
		alreadyShowEventView = showed;
	}
    public static void init(final Context context) {
    	LogUtil.d("geofence init :: " );
    	// geofence 퍼미션 체크
    	if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
    			ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
    		// Location permission alone is not enough: without write-storage permission the
    		// library is not initialized, and only a log line records why.
    		if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
    			LogUtil.d("외부저장소 저장 권한 없음.");
    		}
    		else {			
    			// library init method.
    			WizturnCheckInO2OLib wz = WizturnCheckInO2OLib.getinstance(context);
    			// This action must equal the one StaticEventReceiver checks; otherwise library
    			// events reach no handler there.
    			wz.setEventReceiverAction("android.intent.action.eventTest");
    			// The shared O2OCallbacks instance receives the connection, init and event
    			// callbacks, and the returned flag is only logged.
    			boolean ret = wz.init(context, "YOUR_GEOFENCE_API_KEY", O2OCallbacks.o2oCallbacks);
    			
    			LogUtil.d("geofence init result :: " + ret);
	    	}
    	} else{
			LogUtil.d("GPS 권한 없음.");			
    	}
    }
    
    public static void setUserAgreement(Context context, boolean agreement) {
    	LogUtil.d("setUserAgreement :: " + agreement);
    	
    	WizturnCheckInO2OLib wz = WizturnCheckInO2OLib.getinstance(context);
	
    	wz.setUserAgreement(context, agreement);
    	// Only true triggers init; false is passed to the library and nothing else changes here.
    	if(agreement)
		{
			LogUtil.d("setUserAgreement isInitialized :: " + wz.isInitialized());
			init(context);
		}
    }
    
    public static void reportEvent(Context context, O2OEvent event) {
    	WizturnCheckInO2OLib wz = WizturnCheckInO2OLib.getinstance(context);
    	wz.reportEvent(event);
    }

}
