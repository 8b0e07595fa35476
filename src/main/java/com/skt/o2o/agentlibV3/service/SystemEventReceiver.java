/*
 * Handles boot-completed and local wakeup broadcasts. On boot, serviceStart stores the context and
 * database manager in static fields and starts this app's local service. On wakeup,
 * LocalAgentService is asked to rebind after a delay. Static helpers can also pick an installed
 * remote package from stored version rows and start its main service; they depend on the static
 * context and database manager having been set first.
 */
package com.skt.o2o.agentlibV3.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.skt.o2o.agentlibV3.util.AgentUtil;
import com.skt.o2o.client.db.ClientDataBaseManager;
import com.skt.o2o.client.db.RemoteVersionData;

import java.util.List;

public class SystemEventReceiver extends BroadcastReceiver {

	private final static String TAG = SystemEventReceiver.class.getSimpleName();
	
	/**
	 * Shared by every static helper; null until serviceStart or wakeupServiceStart stores a
	 * context, so localServiceStart and remoteServiceStart must not run before one of them.
	 */
	private static Context mContext = null;
	
	private static String remoteServicePackageName;

	private static ClientDataBaseManager dbManager = null;

	/**
	 * Minimum stored remote version a package needs to be chosen by remoteVersionCheck.
	 */
	private static int serviceVersion = 306;

	private static String routerSvcName = "com.skt.o2o.wizcheckinagent";

	public static String getRouterSvcName() {
		return routerSvcName;
	}

	private static void localServiceStart(Intent intent) {
		Log.i(TAG,"!!! localServiceStart()");
		String packageName = mContext.getPackageName();

		Intent localService = new Intent("com.skt.o2o.wizturnagent.action.LOCAL_SERVICE");
		// Limits the intent to this app's own package, so only a service inside this application
		// can receive it.
		localService.setPackage(packageName);

		// 전달받은 Extras 역시 전달
		if( intent!=null ) {
			Bundle bun = intent.getExtras();
			if( bun!=null )
				localService.putExtras( bun );
		}

		mContext.startService(localService);
	}

	/**
	 * Runs at the start of remoteVersionCheck, so rows for packages that are no longer installed
	 * are updated before the selection loop reads them.
	 */
	private static void remoteInstallCheck() {
		List<RemoteVersionData> listVersionData = dbManager.getRemoteVersion();
		for (int i=0; i<listVersionData.size(); i++) {
			RemoteVersionData dbVersionData = listVersionData.get(i);
			Log.e(TAG , "Utils.isPackageExists(mContext, dbVersionData.pkgName)="+AgentUtil.isPackageExists(mContext, dbVersionData.pkgName));
			if( !AgentUtil.isPackageExists(mContext, dbVersionData.pkgName) )
				dbManager.updateRemoteVersion(dbVersionData.remoteVersion, 0);
		}
	}

	public static void remoteServiceStart(String remoteService) {
		Log.e(TAG,"remote doBindService:"+remoteService);
		Intent remoteTurnService = new Intent("com.skt.o2o.wizturnagent.action.MAIN_SERVICE");
		remoteTurnService.setPackage(remoteService);
		mContext.startService(remoteTurnService);
	}

	private static void remoteVersionCheck() {
		remoteInstallCheck();

		List<RemoteVersionData> listVersionData = dbManager.getRemoteVersion();
		for (int i=0; i<listVersionData.size(); i++) {
			RemoteVersionData dbVersionData = listVersionData.get(i);
			Log.e(TAG , "remoteVersionCheck="+serviceVersion+"/"+dbVersionData.remoteVersion);
			// Picks the first row, in list order, whose version is at least serviceVersion. With
			// 306 and rows 300 then 310, the package of 310 wins. If no row qualifies, the
			// previously stored name is kept, which is null on the first run.
			if (serviceVersion <= dbVersionData.remoteVersion) {
				remoteServicePackageName = dbVersionData.pkgName;
				break;
			}
		}
		remoteServiceStart(remoteServicePackageName);
	}
	
	private static void serviceStart(Context context, Intent intent) {
		mContext = context;
		dbManager = ClientDataBaseManager.getInstance(mContext);

		// 서비스 바인드, 시작 시 체크
		localServiceStart(intent);
	}

	public static void setRouterSvcName(String svcName) {
		routerSvcName = svcName;
	}

	/**
	 * 에이전트 서비스 재 기동
	 */
	private static void wakeupServiceStart(Context context) {
		mContext = context;
		localServiceStart(null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
    	String mAction = intent.getAction();

		// boot complete
    	if (mAction.equals("android.intent.action.BOOT_COMPLETED")) {
        	// Passes a null intent, so no extras are forwarded to the local service.
        	serviceStart(context, null);
    	} else if( mAction.equals("com.skt.o2o.local.WIZTURN_LOCAL_WAKEUP")) {
			// rebind agent service
			LocalAgentService.doRebind(1000);
		}
	}
}
