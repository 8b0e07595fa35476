/*
 * Reacts to the WIZTURN_APK_WAKEUP broadcast by starting this package's local service, then
 * picking the package that should host the main agent service and starting it there. The pick
 * reads remote version rows from the client database. First, updateRemoteVersion is called for
 * rows whose package is not installed; then the rows are read again, and the first one whose
 * version is at least 306 wins, else this package. Steps share state through static fields set by
 * serviceStart, so the helpers work only after it.
 */
package com.skt.o2o.agentlibV3.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.skt.o2o.agentlibV3.util.AgentUtil;
import com.skt.o2o.client.db.ClientDataBaseManager;
import com.skt.o2o.client.db.RemoteVersionData;

import java.util.List;

public class AgentStartReceiver extends BroadcastReceiver {
	
	private static final String TAG = AgentStartReceiver.class.getSimpleName();
	/**
	 * Set by serviceStart; helpers use it, so calling one first throws NullPointerException.
	 */
	private static Context mContext;
	
	private static ClientDataBaseManager dbManager = null;
	private static String remoteServicePackageName;
	/**
	 * A database row qualifies when its version is at least this value.
	 */
	private static int serviceVersion = 306;
	
	private static void localServiceStart() {
		Log.e(TAG, "AgentStartReceiver Local doBindService start");
		Intent serviceIntent = new Intent("com.skt.o2o.wizturnagent.action.LOCAL_SERVICE");
		// setPackage keeps the start within this app's own package.
		serviceIntent.setPackage(mContext.getPackageName());
		mContext.startService(serviceIntent);
	}
	
	private static void remoteInstallCheck() {
		List<RemoteVersionData> versionDatas = dbManager.getRemoteVersion();
		RemoteVersionData dbVersionData;
		
		for (int i = 0; i < versionDatas.size(); i++) {
			dbVersionData = versionDatas.get(i);
			
			Log.e(TAG, "Utils.isPackageExists(mContext, dbVersionData.pkgName)="+AgentUtil.isPackageExists(mContext, dbVersionData.pkgName));
			
			// For each package not installed, calls updateRemoteVersion with that row's version
			// and 0.
			if(!AgentUtil.isPackageInstalled(mContext, dbVersionData.pkgName)){
				dbManager.updateRemoteVersion(dbVersionData.remoteVersion, 0);
			}
		}
	}
		
	public static void remoteServiceStart(String packageName) {
		Log.e(TAG, "AgentStartReceiver remote doBindService:"+packageName);
		Intent wizServiceIntent = new Intent("com.skt.o2o.wizturnagent.action.MAIN_SERVICE");
		// Limits the MAIN_SERVICE action to the package chosen by remoteVersionCheck.
		wizServiceIntent.setPackage(packageName);
		
		mContext.startService(wizServiceIntent);
	}
	
	private static void remoteVersionCheck() {
		// 인스톨된 앱이 없으면 디비 업데이트.
		remoteInstallCheck();
		
		// Reads the rows again after remoteInstallCheck's updates.
		List<RemoteVersionData> versionDatas = dbManager.getRemoteVersion();
		RemoteVersionData dbVersionData;
		
		for (int i = 0; i < versionDatas.size(); i++) {
			dbVersionData = versionDatas.get(i);
			
			Log.e(TAG, "remoteVersionCheck="+serviceVersion+"/"+dbVersionData.remoteVersion);
			
			// 디비 기록 모듈의 버전이 실 실행 모듈의 버전 이상이면
			// 해당 패키지명을 기록 하고 아웃.
			if(serviceVersion <= dbVersionData.remoteVersion){
				remoteServicePackageName = dbVersionData.pkgName;
				break;
			}
		}
		// E.g. rows 305 then 310: 306 <= 305 fails and 306 <= 310 picks the second; with no
		// qualifying row, the name stays this package.
		remoteServiceStart(remoteServicePackageName);
	}
	
	private static void serviceStart(Context context) {
		mContext = context;
		dbManager = ClientDataBaseManager.getInstance(context);
		// Default target, used when no database row qualifies.
		remoteServicePackageName = mContext.getPackageName();
		localServiceStart();

		remoteVersionCheck();
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.e(TAG, "action="+action);
		// A broadcast with no action throws here; any other action is only logged.
		if (action.equals("com.skt.o2o.wizturnagent.WIZTURN_APK_WAKEUP")) {
			serviceStart(context);
		}
	}

}
