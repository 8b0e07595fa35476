/*
 * Receives system connectivity changes and the library's own app broadcasts, and turns each into
 * one of four integer commands for a BroadcastMessageListener that the service registers through
 * setOnBroadcastMessageListener. onReceive hands every intent to sendCommandToService, which picks
 * the command by intent action and, for app broadcasts, by the broadcastCommandType extra. The
 * listener must be set before any broadcast arrives, since each matching branch calls it without a
 * null check.
 */
package com.evladex.smartpush.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.util.LogWrite;

public class BroadCastReceiverFromAppToService extends BroadcastReceiver {

	/**
	 * Command codes passed as the first argument of sendBroadCastMessage; the listener tells
	 * requests apart only by these values.
	 */
	public static final int COMMAND_CONNECTIVITY_ACTION = 1;
	public static final int COMMAND_ADD_APP_DATA_TO_HASHMAP = 2;
	public static final int COMMAND_STOP_SERVICE = 3;
	public static final int COMMAND_BROADCAST_RETRY_CONNECT = 4;

	private BroadcastMessageListener mBroadCastMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		sendCommandToService(context, intent);
	}

	/**
	 * 네트웍 상태 변경, 앱 등록, 서비스 종료, 재연결 요청을 리스너를 통해 서비스에 통보함<br>
	 * <li>1. 네트웍 상태 변경 : COMMAND_CONNECTIVITY_ACTION
	 * <li>2. 앱 정보 등록 : COMMAND_ADD_APP_DATA_TO_HASHMAP
	 * <li>3. 서비스 종료 : COMMAND_STOP_SERVICE
	 * <li>4. 재연결 요청 : COMMAND_BROADCAST_RETRY_CONNECT
	 * 
	 * @param context
	 */
	private void sendCommandToService(final Context context, Intent intent) {
		// Stays 0 when no branch matches, and in that case nothing is sent to the listener.
		int broadCastServiceCommand = 0;

		SmartPushManager smartPushManager = SmartPushManager.getInstance();
		final String pushType = smartPushManager.getLibraryPushType(context);

		// A connectivity change is forwarded only when the push service is enabled and the push
		// type is hydro or mix; otherwise the later action checks cannot match it, so it is
		// dropped.
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && smartPushManager.getPushServiceEnable(context) &&
				(pushType.equals("hydro") || pushType.equals("mix"))) {
			// 하이드로/믹스 푸시 타입에서만 네트웍 변경을 서비스에 전달
			broadCastServiceCommand = COMMAND_CONNECTIVITY_ACTION;
			mBroadCastMessageListener.sendBroadCastMessage(broadCastServiceCommand, null, null);
		} else if (intent.getAction().equals("com.smartpush.BROADCAST_FROM_APP")) {
			LogWrite.i("PushMessageService", "BroadCastReceiverFromAppToService " + "BROADCAST_FROM_APP");

			String broadcastCommandType = intent.getStringExtra("broadcastCommandType");
			if (broadcastCommandType.equals("commandGatherApp")) {
				LogWrite.i("PushMessageService", "service reg " + ":: [" + intent.getStringExtra("dataAppKey") + "]");
				broadCastServiceCommand = COMMAND_ADD_APP_DATA_TO_HASHMAP;
				// The app key goes as the Object argument and the package name as the String
				// argument.
				mBroadCastMessageListener.sendBroadCastMessage(broadCastServiceCommand,
						intent.getStringExtra("dataAppKey"), intent.getStringExtra("dataPackageName"));
			} else if (broadcastCommandType.equals("stopService")) {
				broadCastServiceCommand = COMMAND_STOP_SERVICE;
				// The whole Intent goes as the Object argument with a null third argument; any
				// other broadcastCommandType value sends nothing.
				mBroadCastMessageListener.sendBroadCastMessage(broadCastServiceCommand, intent, null);
			}

		} else if (intent.getAction().equals("com.smartpush.BROADCAST_RETRY_CONNECT")) {
			broadCastServiceCommand = COMMAND_BROADCAST_RETRY_CONNECT;
			mBroadCastMessageListener.sendBroadCastMessage(broadCastServiceCommand, null, null);
		}
	}

	/**
	 * interface 설정, 서비스쪽에서 호출
	 * 
	 * @param broadCastMessageListener
	 *            , Action을 서비스에 넘겨 준다.
	 */
	public void setOnBroadcastMessageListener(BroadcastMessageListener broadCastMessageListener) {
		this.mBroadCastMessageListener = broadCastMessageListener;
	}

}
