package com.skt.o2o.agentlibV3.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.skt.o2o.agentlibV3.manager.CheckInManager;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
	public static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        
        boolean isActivated = false;

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Only regular GCM messages are handed to the manager; any other
             * message type is logged as unknown.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        		int res = CheckInManager.postMessage(9, intent);
        		if(res<0) {
        			Log.d(TAG, "onHandleIntent() service down !! ");
        		} else {
        			Log.d(TAG, "onHandleIntent() service running !! ");
        			isActivated = true;
        		}
            } else {
            	Log.e(TAG, "Unknown Message : " + extras.toString());
            }
        }
        
        if (!isActivated) {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
        
    }
}
