/*
 * Routes GCM broadcasts by action. A registration result is passed to the SmartPushManager
 * singleton. An incoming message goes to its handleMessage, and when the stored push type is "mix"
 * it also calls ServiceStarter.manageXmppService with the "gcm" tag.
 */
package com.evladex.smartpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.pushservice.ServiceStarter;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Logging configuration is reloaded on every broadcast, before the first log call.
		LogWrite.loadConfig();
		LogWrite.i("PUSH_MANAGER", "GcmBroadcastReceiver onReceive");
		// 수신된 메시지의 액션값이 일치하는지 체크
		if (intent.getAction().equals(REGISTRATION)) {
			// 푸시 메시지 등록
			LogWrite.d("PUSH_MANAGER", "GcmBroadcastReceiver onReceive GCM registrationId");
			SmartPushManager.getInstance().receiveGcmRegistResult(intent);
		} else if (intent.getAction().equals(RECEIVE)) {
			LogWrite.d("PUSH_MANAGER", "GcmBroadcastReceiver onReceive GCM message, message="+intent.toString());
			SmartPushManager.getInstance().handleMessage(context, intent);
			
			/* 혼합형(mix) 일 경우 gcm 로직을 타는 경우 서비스를 시작 시켜준다 */
			Preferences pref = new Preferences(context);
			// Only the "mix" type makes a GCM message also drive the XMPP service; other types
			// stop after handleMessage.
			if (pref.getPushType().equals("mix")) {
				new ServiceStarter(context).manageXmppService("gcm");
				LogWrite.i("GcmBroadcastReceiver", "onReceive PUSH SERVICE START from gcm");
			}
		}
	}

}
