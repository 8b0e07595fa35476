/*
 * Holds the broadcast action, extra and permission names that the apps and PushMessageService
 * share, and decides from a server reply code whether to start the service. manageXmppService
 * records first-run state from the code and then calls pushServiceStart. That method starts the
 * service only when no copy is running and first-run is cleared; otherwise a "gcm" caller sends a
 * retry-connect broadcast instead. A normal start also broadcasts this app's key and package name
 * so the service can add them to its map.
 */
package com.evladex.smartpush.pushservice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

public class ServiceStarter {
	
	/*[Broadcast Variable]*/
	public static final String BROADCAST_FROM_APP = "com.smartpush.BROADCAST_FROM_APP";
	public static final String BROADCAST_FROM_SERVICE = "com.smartpush.BROADCAST_FROM_SERVICE";
	public static final String BROADCAST_COMMAND_TYPE = "broadcastCommandType"; 
	public static final String BROADCAST_RETRY_CONNECT = "com.smartpush.BROADCAST_RETRY_CONNECT";
	/**
	 * @fields : 앱과 서비스 사이 브로드캐스트의 권한 (앱 매니페스트에 signature 로 선언: 패키지명 + 이 값)
	 */
	public static final String BROADCAST_PERMISSION = ".permission.C2D_MESSAGE";
	
	public static final String COMMAND_GATHER_APP = "commandGatherApp";
	/**
	 * Has the same value as COMMAND_GATHER_APP, so either name matches both the request and the
	 * reply.
	 */
	public static final String COMMAND_GATHER_APP_RETURN = "commandGatherApp";

	public static final String COMMAND_XMPP_MESSAGE = "commandXmppMessage";
	public static final String COMMAND_COMMAND_STOP_SERVICE = "stopService";
	/**
	 * @fields : gcm service type을 변경된것을 다른 앱에 전달하기 위한 키 
	 */
	public static final String COMMAND_COMMAND_GCM_TYPE_CHANGE= "gcmChange";
	
	/* [Register App Info] */  
	public static final String DATA_APP_KEY     = "dataAppKey";
	public static final String DATA_REGISTERID_KEY	= "dataRegisterIDKey"; 
	/**
	 * @fields : 패키지명
	 */
	public static final String DATA_PACKAGE_NAME = "dataPackageName";
	/*[Relative Varialbe]*/
	private boolean mHadExcuteServiceStopping = false; 
	private Context mContext;
	
	
	/**
	 * Handed to server calls through getServerInterface; each result code goes to
	 * manageXmppService, and both getters return null.
	 */
	private IPushServerInterface mIpushServerInterface = new IPushServerInterface() {
		@Override
		public void sendResult(String returnCodeStr, Object object) {
			manageXmppService(returnCodeStr);
		}
		
		@Override
		public String getResponseResult() {
			
			return null;
		}
		
		@Override
		public Object getResponseObject() {
			return null;
		}
	};
	
	public ServiceStarter(Context context) {
		mContext = context;
		
	}
	
	
	/**
	 * @param returnCode
	 * 서버 응답 코드에 따라 첫 실행 여부를 설정하고 서비스를 시작한다.
	 */
	public void manageXmppService(String returnCode) {
		LogWrite.loadConfig();
		SmartPushManager smartPushManager = SmartPushManager.getInstance();
		// 200 or 201 clears first-run so the start below can happen; 502 sets it, which blocks the
		// start; any other code leaves it unchanged.
		if (returnCode.equals("200") || returnCode.equals("201")) {
			smartPushManager.setIsFirstRun(false, mContext);
		} else if (returnCode.equals("502")) {
			smartPushManager.setIsFirstRun(true, mContext);
			if (getHadExcuteServiceStopping()) {
				excuteServiceStoppingAndNotiMyStatusGCM(mContext);
			}
		}
		pushServiceStart(mContext, "serviceStartFromNormal");
	}
	
	public void pushServiceStart(Context context ,String from) {
		boolean isRunning = false;
		SmartPushManager smartpushManager = SmartPushManager.getInstance(); 
		
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches by class name across all running services, so isRunning becomes true if any copy
		// is running.
		for (ActivityManager.RunningServiceInfo i : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (PushMessageService.class.getName().equals(i.service.getClassName())) {
				isRunning = true;
				LogWrite.i("ServiceStarter", "service already running." );
			}
		}
		
		// Example: reply 200 with no service running starts it; reply 502 leaves first-run set, so
		// nothing starts, and only a "gcm" caller would broadcast BROADCAST_RETRY_CONNECT.
		if (!isRunning && !smartpushManager.getIsFirstRun(context)) {	
			LogWrite.i("ServiceStarter", "push service start!");
			context.startService(new Intent(context, PushMessageService.class));
		} else {
			if (from.equals("gcm")) {
				LogWrite.d("ServiceStarter", "service to  retry connect broadcast message");
				Intent intent = new Intent(ServiceStarter.BROADCAST_RETRY_CONNECT);
				context.sendBroadcast(intent);
			}
		}
		
		LogWrite.i("ServiceStarter", "pushServiceStart from="+from);
		
		// Sent even when the service was already running, so a running service learns of this app.
		if (from.equals("serviceStartFromNormal")) {
			LogWrite.i("ServiceStarter", "pushServiceStart app info registaration to service");
			sendGatherReturnBroadcast(context);
		}
	}
	
	public void sendGatherReturnBroadcast(Context context) {
		final Preferences pref = new Preferences(context);
		final String appKey = pref.getAppKey();
		// Skips the broadcast when no app key is stored or the package name is empty.
		if (appKey != null && context != null && context.getPackageName() != null && !context.getPackageName().equals("")) {	
			Intent intent = new Intent(BROADCAST_FROM_APP);
			intent.putExtra(BROADCAST_COMMAND_TYPE, COMMAND_GATHER_APP_RETURN);
			intent.putExtra(DATA_APP_KEY, appKey);
			intent.putExtra(DATA_PACKAGE_NAME, context.getPackageName());
			context.sendBroadcast(intent);
			LogWrite.i("ServiceStarter", "app info regisrtraton broadcast send from app to service");
		}
	}
	
	
	public boolean getHadExcuteServiceStopping() {
		return mHadExcuteServiceStopping;
	}
	
	public void excuteServiceStoppingAndNotiMyStatusGCM(Context context) {
		Preferences pref = new Preferences(context);
		String appKey = pref.getAppKey();
		if (appKey != null && context != null && context.getPackageName() != null && !context.getPackageName().equals("")) {
			mHadExcuteServiceStopping = true;
			LogWrite.i("PUSH_MANAGER", "excuteServiceStoppingAndNotiMyStatusGCM");
			Intent intent = new Intent(BROADCAST_FROM_APP);
			intent.putExtra(BROADCAST_COMMAND_TYPE, COMMAND_COMMAND_STOP_SERVICE);
			// Carries DATA_APP_KEY, the extra that stopServiceProc reads to choose which map entry
			// to remove.
			intent.putExtra(DATA_APP_KEY, appKey);
			intent.putExtra(DATA_PACKAGE_NAME, context.getPackageName());
			context.sendBroadcast(intent);
		}
		
	}
	public IPushServerInterface getServerInterface() {
		return mIpushServerInterface;
	}
	
}
