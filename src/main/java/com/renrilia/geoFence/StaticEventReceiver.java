/*
 * Receives the check-in library's event broadcast and brings the app forward to show the event.
 * onReceive accepts only intents addressed to this app's package with the action registered in
 * geoFenceManager.init, takes the event JSON from the "beaconevent" extra, and passes it to
 * appWakeup. appWakeup stores the parsed event in geoFenceManager with the shown flag cleared. It
 * then either opens geoFenceEventView directly or starts the app through IntroActivity, depending
 * on BeaconPushUtil.checkAppCondition.
 */
package com.renrilia.geoFence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.renrilia.IntroActivity;
import com.renrilia.util.BeaconPushUtil;
import com.renrilia.util.LogUtil;
import com.skt.o2o.client.datamodel.v1.O2OEvent;

/**
 * <pre>
 * 시스템 정적 receiver로 기동되지 않았을 경우 앱을 기동하기 위해 처리한다.
 * 
 * </pre>
 */
public class StaticEventReceiver extends BroadcastReceiver {

    /** 
     * TAG 
     * */
    private static final String TAG = StaticEventReceiver.class.getSimpleName();
    /** 
     * gson객체 
     * */
    private static Gson gson = new Gson();
    
   /**
    * BroadcastReceiver에서 발생하는 리시버를 받는다.
    * 
    * {@inheritDoc}
    * 
    * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
    */
    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();

        // An intent with no explicit package returns null here and falls to the skip branch.
        String intentPkg = intent.getPackage(); 

        // 자신의 package가 명시된 intent만 처리한다.
        
        if (intentPkg != null && intentPkg.equals(context.getPackageName())) {
 
                // The action must equal the string geoFenceManager.init passes to
                // setEventReceiverAction; other actions from this package are ignored without a
                // log line.
                if (action.equals("android.intent.action.eventTest")) {
                    LogUtil.d(TAG, "RX android.intent.action.eventTest");
                    String jsonStr = intent.getStringExtra("beaconevent");
                    // A missing extra ends processing without waking the app.
                    if (jsonStr != null) {
                        LogUtil.d(TAG, "eventStr = " + jsonStr);
                       

                        appWakeup(context, jsonStr, context.getPackageName());
                    
                    }
                   

                }
                
     
            
        } else {
            LogUtil.d(TAG, "RX android.intent.action.eventTest skip");
        }
    }
    
    
    
    /**
     * 비콘 푸쉬 시 앱을 포그라운드로 구동시킨다.
     * 
     * @param context
     * @param eventStr
     * @param pkgName
     */
    private void appWakeup(Context context, String eventStr, String pkgName) {

        LogUtil.d(TAG, "!! appWakeup() = " + pkgName);
        // 앱이 구동중인지 체크 ----------------------------------------------------
        boolean isPopup = BeaconPushUtil.checkAppCondition(context, "launcher");

        // 화면 잠금 상태와 무관하게 실행처리----------------------------------------------------
        
         O2OEvent event = new O2OEvent(eventStr);
         
         
         
         geoFenceManager.getInstance(context);
         // Both setters are static, so the getInstance calls only ensure the singleton exists; the
         // stored event stays until something overwrites it.
         geoFenceManager.setGeoFenceEvent(event);
         geoFenceManager.getInstance(context);
         // false marks the event as not yet shown, unlike the not-logged-in coupon path in
         // geoFenceEventView, which stores true.
         geoFenceManager.setShowEventView(false);
         
         
         
         // isPopup is the result of BeaconPushUtil.checkAppCondition with "launcher". When it is
         // true the popup opens directly; otherwise the app starts from IntroActivity.
         if(isPopup)
         {
        	 Intent intent = new Intent(context, geoFenceEventView.class);
 			// Re-serializing with Gson gives the JSON form geoFenceEventView parses, while the
 			// IntroActivity branch forwards the received string unchanged.
 			intent.putExtra("INTENT_DATA_EVENT", new Gson().toJson(event));
 			PendingIntent pendingIntent = null;
  
 			pendingIntent = PendingIntent.getActivity(
 				    context,
 				    0,
 				    intent,
 				    PendingIntent.FLAG_UPDATE_CURRENT);

 			try {
 			    Log.i("IO2OCallbacks", "pendingIntent");
 			    pendingIntent.send();
 			} catch (PendingIntent.CanceledException e) {
 			    Log.e(TAG, "CanceledException " + e.getMessage());
 			    e.printStackTrace();
 			}
         }
         else
         {
                Intent intent = new Intent(context, IntroActivity.class);
                intent.putExtra("INTENT_DATA_EVENT", eventStr);
    			
    			// setFlags replaces any flags already on the intent, leaving
    			// FLAG_ACTIVITY_CLEAR_TASK as the only one.
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    			PendingIntent pendingIntent = null;
    			
    			// Both branches use request code 0 with FLAG_UPDATE_CURRENT, but their target
    			// classes differ, so each branch keeps its own PendingIntent and newer extras
    			// replace older ones.
    			pendingIntent = PendingIntent.getActivity(
    				    context,
    				    0,
    				    intent,
    				    PendingIntent.FLAG_UPDATE_CURRENT);

    			try {
    			    LogUtil.d("IO2OCallbacks", "pendingIntent");
    			    pendingIntent.send();
    			} catch (PendingIntent.CanceledException e) {
    			    Log.e(TAG, "CanceledException " + e.getMessage());
    			    e.printStackTrace();
    			}
         }

    }
    
}
