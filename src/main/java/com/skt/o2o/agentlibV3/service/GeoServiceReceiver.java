/*
 * Forwards each broadcast with the GEOEVENT action to CheckInManager under code 6, passing the
 * intent itself; other actions are only logged.
 */
package com.skt.o2o.agentlibV3.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.skt.o2o.agentlibV3.manager.CheckInManager;

/**
 * Hands geofence events over to the manager.
 */
public class GeoServiceReceiver extends BroadcastReceiver {
    
    private final static String TAG = "GeoServiceReceiver";

    public GeoServiceReceiver() {
       
    }
    
    @Override
    public void onReceive(Context context, final Intent msg) {
        String action = msg.getAction();
        Log.d(TAG, "onReceive:" + msg.getAction());
        // A null action throws here before anything is posted.
        if (msg.getAction().equals("com.skt.o2o.agentlib.GEOEVENT")) {
        	CheckInManager.postMessage(6, msg);
            
        }
    }
}
