/*
 * Supplies one shared callback object that the check-in library calls as its agent connects,
 * initializes and delivers events. Most callbacks only log. On init completion it turns on the
 * library's notifications. On each event it logs the event fields, serializes the whole event to
 * JSON with Gson and sends a PendingIntent that opens geoFenceEventView, which parses the JSON
 * back from the INTENT_DATA_EVENT extra.
 */
package com.renrilia.geoFence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.renrilia.util.LogUtil;
import com.skt.o2o.client.IO2OCallbacks;
import com.skt.o2o.client.WizturnCheckInO2OLib;
import com.skt.o2o.client.datamodel.v1.O2OEvent;

public interface O2OCallbacks {
	/**
	 * A field in an interface is implicitly public static final, so every user, such as
	 * geoFenceManager.init, gets this same callback instance.
	 */
	public static IO2OCallbacks o2oCallbacks = new IO2OCallbacks() {
		private final String TAG = getClass().getSimpleName();
		@Override
		public void onAgentConnected(Context context) {
			 Log.d("IO2OCallbacks", "st onAgentConnected ");
		}

		@Override
		public void onAgentDisconnected(Context context) {
			 Log.d("IO2OCallbacks", "st onAgentDisconnected ");
		}

		@Override
		public void onInitCompleted(Context context) {
			Log.d("IO2OCallbacks", "st onInitCompleted ");
			WizturnCheckInO2OLib lib = WizturnCheckInO2OLib.getinstance(context);	
			// Runs only after a successful init, so notifications are switched on each time the
			// library reports init completion.
			lib.setNotification(true);
		}

		@Override
		public void onInitError(Context context, int code, String msg) {
				Log.d("IO2OCallbacks", "st onInitError " + msg);
		}

		@Override
		public void onEventHandle(Context context, O2OEvent event) {
			LogUtil.e("IO2OCallbacks"  + "st onEventHandle ");
			
			LogUtil.e("IO2OCallbacks" + "eventtype : " + event.runType);
			LogUtil.e("IO2OCallbacks" + "text : " + event.text);
			LogUtil.e("IO2OCallbacks" + "imgUrl : " + event.imgUrl);
			LogUtil.e("IO2OCallbacks" + "metaData : " + event.metaData);
			LogUtil.e("IO2OCallbacks" + "name : " + event.name);
			LogUtil.e("IO2OCallbacks" + "fenceId : " + event.fenceId);
			LogUtil.e("IO2OCallbacks" + "placeId : " + event.placeId);
			
			// The event travels as a JSON string, and the key must match
			// geoFenceEventView.INTENT_DATA_EVENT; if it does not match, the view reads null and
			// finishes at once.
			Intent intent = new Intent(context, geoFenceEventView.class);
			intent.putExtra("INTENT_DATA_EVENT", new Gson().toJson(event));
			PendingIntent pendingIntent = null;
 
			// With request code 0 and FLAG_UPDATE_CURRENT, each event reuses the same
			// PendingIntent and replaces its extras, so the newest event's JSON is the one
			// delivered.
			pendingIntent = PendingIntent.getActivity(
				    context,
				    0,
				    intent,
				    PendingIntent.FLAG_UPDATE_CURRENT);

			try {
			    Log.i("IO2OCallbacks", "pendingIntent");
			    // send() starts the activity immediately rather than posting a notification; a
			    // CanceledException is only logged, so the event is then dropped.
			    pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
			    Log.e(TAG, "CanceledException " + e.getMessage());
			    e.printStackTrace();
			}

		}

		@Override
		public void onNoBleEventHandle(Context context, O2OEvent event) {
			Log.d("IO2OCallbacks", "onNoBleEventHandle ");
		}
	};
}
