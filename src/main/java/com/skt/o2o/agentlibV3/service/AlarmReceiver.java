package com.skt.o2o.agentlibV3.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * This <code>BroadcastReceiver</code> receives an alarm broadcast from the OS
 * and starts the {@link AlarmService} with the 
 * {@link WakefulBroadcastReceiver#startWakefulService(Context, Intent)} method,
 * which creates and holds a partial wake lock while the service is running the intent.
 * 
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent2 = new Intent(context, AlarmService.class);
        
        Log.e("AlarmReceiver", "startWakefulService()");
        try {
			startWakefulService(context, intent2);
		} catch (Exception e) {
			Log.e("AlarmReceiver", "startWakefulService() ==="+e);
		}
    }

}
