/*
 * Runs as a bound Android service that exposes an AIDL binder through which client apps register
 * sites and apps, push sync JSON, tune logging and sensors, and register callbacks. Most binder
 * calls forward straight to the CheckInManager obtained in onCreate. Writes that need ordering are
 * wrapped in Runnables and queued with CheckInManager.postMessage under a numeric code. Callbacks
 * sit in a static concurrent map that onUpgradeService walks to ask each client to unbind before
 * the process kills itself. onStartCommand counts recent start requests and sets up receivers only
 * on the first.
 */
package com.skt.o2o.agentlibV3.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.skt.o2o.agentlib.service.aidl.AgentBinder;
import com.skt.o2o.agentlib.service.aidl.AgentCallback;
import com.skt.o2o.agentlibV3.common.BaseService;
import com.skt.o2o.agentlibV3.log.AppLogger;
import com.skt.o2o.agentlibV3.manager.CheckInManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AgentService extends BaseService {

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	protected String TAG = this.getClass().getSimpleName();
	
	/**
	 * Returned to clients by getVersion; AgentStartReceiver compares its own 306 against the
	 * versions stored in its database.
	 */
	static int serviceVersion = 306;
	private static boolean isUpgrade = false;
	/**
	 * Counts onStartCommand calls whose reqtime was under 30 seconds old; onUpgradeService resets
	 * it to 0.
	 */
	private int mUsrConnCnt = 0;

	/**
	 * Created in onCreate on the thread that runs it, and used for the delayed self-destroy in
	 * onCreate and onUpgradeService.
	 */
	private Handler mHandler = null;
	Context mContext;
	/**
	 * Set in onCreate; the binder methods dereference it, so they rely on onCreate having run.
	 */
	CheckInManager mWizTurnManager;
	
	/**
	 * Static and concurrent because binder calls arrive on binder threads; keyed by the string
	 * each client passes to registerCallback.
	 */
	public final static Map<String, AgentCallback> agentCallbackMap = new ConcurrentHashMap<String, AgentCallback>();
	
	/**
	 * The single stub returned from every onBind; methods that queue a Runnable through
	 * postMessage hand the work off under a code instead of running it on the calling binder
	 * thread.
	 */
	private AgentBinder.AgentBinderStub mBinder = new AgentBinder.AgentBinderStub() {
			
		@Override
		public void insertEventLog(String packageName) {
			mWizTurnManager.dataManager.insertLogEventJson(packageName);
		}

		@Override
		public boolean sendEvent(String id, String sn, String posX, String posY, String level, String obj, String event) {
			return false;
		}

		@Override
		public void sync4bfp(String json, String clientId) {
			
			JSONObject obj = null;
			
			try {
				// A missing result, serverTime or data key throws JSONException, which is printed,
				// and then nothing is queued.
				obj = new JSONObject(json);
				
				JSONObject resultObj = obj.getJSONObject("result");
				final String serverTime = resultObj.getString("serverTime");
				final JSONObject dataObj = obj.getJSONObject("data");
				// A null clientId throws NullPointerException here, which the JSONException catch
				// does not handle.
				final String afterClientId = new String(clientId);
				
				// Queued under code 11; the data manager gets the data object, a null second
				// argument, the client id and the server time.
				CheckInManager.postMessage(11, new Runnable() {
					
					@Override
					public void run() {
						mWizTurnManager.dataManager.syncBeaconFencePlace(dataObj, null, afterClientId, serverTime);
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public boolean inputDb() {
			return false;
		}

		@Override
		public void checkAppReinstall(String siteAppId, long packageDate) {
			mWizTurnManager.dataManager.checkAppReinstall2(siteAppId, packageDate);
		}

		@Override
		public int addNewSite(String siteId, String siteName, String siteKey, int siteType) {
			return mWizTurnManager.dataManager.addNewSite2(siteId, siteName, siteKey, siteType);
		}

		@Override
		public int addNewApp(final String appId, final String apiKey, final String acKey, final String pkgName, final String o2oclientId, final String appType,
				final String appsAppid, final String name, final String args, final int isNoti) {
			// Returns postMessage's result rather than anything from addNewApp; AlarmService reads
			// a negative result as the manager being down.
			return CheckInManager.postMessage(12, new Runnable() {
				
				@Override
				public void run() {
					mWizTurnManager.dataManager.addNewApp(appId, apiKey, acKey, pkgName, o2oclientId, appType, appsAppid, name, args, isNoti);
					// Runs after the row insert, inside the same queued Runnable.
					mWizTurnManager.registerAppInfo(o2oclientId, appId, apiKey, acKey, pkgName);
				}
			});
		}

		@Override
		public boolean getRemoteDebugging() {
			
			return AppLogger.isMemoryLogEnabled();
		}


		@Override
		public int getRemoteDebuggingLevel() {
			return AppLogger.getLoggingLevel();
		}


		@Override
		public String getRemoteDebuggingDeviceId() {
			return AppLogger.getDeviceId() ;
		}

		@Override
		public void setRemoteDebugging(boolean isLogRecord) {
			// The only binder method that checks the manager for null; without it, the call is
			// logged and dropped.
			if(mWizTurnManager==null) {
				Log.e(TAG, "setRemoteDebugging() : no manager "+ isLogRecord);
				return;
			}
			Log.d(TAG, "setRemoteDebugging() :  "+isLogRecord);
			mWizTurnManager.setRemoteLogging(isLogRecord);
		}


		@Override
		public void setRemoteDebuggingLevel(int logLevel) {
			AppLogger.setLoggingLevel2(logLevel);
		}


		@Override
		public void setRemoteDebuggingDeviceId(String deviceId) {
			AppLogger.setDeviceId2(deviceId);
		}


		@Override
		public void setDatabaseSync(int syncFlag) {
		}


		@Override
		public void requestSync4All() {
		}

		@Override
		public void setAgreement(final String pkgName, final int flag) {
			// Only flag 0 acts, removing the app under code 18; any other flag is ignored.
			if(flag==0) {
				CheckInManager.postMessage(18, new Runnable() {
					@Override
					public void run() {
						mWizTurnManager.dataManager.deleteApp2(pkgName);
						
						// Any exception from the teardown below is swallowed, so the queued task
						// does not throw.
						try {
							//agent 인증 철회시 agent 종료
							if(pkgName.equals(CheckInManager.packageName)) {
								Log.e(TAG,"FORCE STOP MANAGER");
								// Tears the agent down: restartService(0), then a wakeup
								// broadcast, then onDestroy, which kills this process.
								mWizTurnManager.restartService(0);
								Intent wizIntent = new Intent("com.skt.o2o.local.WIZTURN_LOCAL_WAKEUP");
								// Lets the broadcast reach receivers in packages that are in the
								// stopped state.
								wizIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
								mContext.sendBroadcast(wizIntent);
								onDestroy();
							}
							
						} catch (Exception e) {}
					}
				});
			}
		}

		@Override
		public void requestSync4ae() {
			mWizTurnManager.networkManager.requestSync4aeAll(true);
		}
		
		@Override
		public void setSettings(String jsonString) {
			
			mWizTurnManager.applySettings(jsonString);
		}
		
		@Override
		public String getSettings() {
			return mWizTurnManager.getSettingsJson();
		}

		@Override
		public void sync4ae(String json, String packageName) {
			JSONObject obj = null;
			
			try {
				obj = new JSONObject(json);
				
				JSONObject resultObj = obj.getJSONObject("result");
				final String serverTime = resultObj.getString("serverTime");
				final JSONObject dataObj = obj.getJSONObject("data");
				final String afterPkgName = new String(packageName);
				
				// Same parsing as sync4bfp, but queued under code 10 with the package name and a
				// null client id.
				CheckInManager.postMessage(10, new Runnable() {
					
					@Override
					public void run() {
						mWizTurnManager.dataManager.syncSiteAppEvent(dataObj, afterPkgName, null, serverTime);
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		@Override
		public String getValue(String key) {
			
			return null;
		}


		@Override
		public int setValue(String key, String value) {
			return 0;
		}

		@Override
		public void sensorStart() {
			mWizTurnManager.sensorManager.start();
		}

		@Override
		public void sensorStop() {
			mWizTurnManager.sensorManager.stop();
		}

		@Override
		public String getSensorSettingValue() {
			return mWizTurnManager.sensorManager.getThresholdString();
		}


		@Override
		public void setSensorSettingValue(String culColumn) {
			mWizTurnManager.sensorManager.setThresholds(culColumn);

		}

		@Override
		public void beaconConnect(String uuid) {
		}

		@Override
		public String getAppUpdateTime(String pkgName) {
			return mWizTurnManager.dataManager.getAppUpdateDateByApiKey(pkgName);
		}

		@Override
		public String getSiteUpdateTime(String siteId) {
			return mWizTurnManager.dataManager.getSiteUpdateDate(siteId);
		}

		@Override
		public int isExistSite(String siteId) {
			return mWizTurnManager.dataManager.countSiteByClient(siteId);
		}
		
		@Override
		public int isExistApp(String pkgName) {
			return mWizTurnManager.dataManager.countAppByApiKey(pkgName);
		}

		@Override
		public void outputDb() {
			
		}

		@Override
		public void requestSettorInfo() {
			mWizTurnManager.sendBeaconLog();
		}

		@Override
		public String getSettorAppInfo() {
			return mWizTurnManager.dataManager.getAppPkgJson();
		}


		@Override
		public String getSettorPlaceInfo() {
			return mWizTurnManager.dataManager.getPlacesJson();
		}


		@Override
		public String getAppInfo(String pkgName) {
			return mWizTurnManager.dataManager.getAppJsonByApiKey(pkgName);
		}


		@Override
		public int getServicePid() {
			Log.e(TAG,"getServicePid");
			// Gives the id of the process that onDestroy kills.
			return android.os.Process.myPid();
		}
		
		@Override
		public void appDelete(final String pkgName) {
			// Unlike the other queued calls, passes the package name itself as the message under
			// code 14, not a Runnable.
			CheckInManager.postMessage(14, pkgName);
		}

		@Override
		public String getServicePackageName() {
			Log.e(TAG,"getServicePackageName");
			return getApplicationContext().getPackageName();
		}

		@Override
		public void registerCallback(String callbackKey, AgentCallback cb) {
			Log.i(TAG, "registerCallback : "+callbackKey);
			// A repeated key leaves only the newest callback; a null cb makes
			// ConcurrentHashMap.put throw NullPointerException.
			if(agentCallbackMap.containsKey(callbackKey))
				agentCallbackMap.remove(callbackKey);
			
			agentCallbackMap.put(callbackKey, cb);
			
		}

		@Override
		public void upgradeService() {
			Log.e(TAG, "upgradeService");
			// Runs on the binder thread: it notifies clients and schedules this process's end one
			// second later.
			onUpgradeService();
		}

		@Override
		public int getVersion() {
			return serviceVersion;
		}

		@Override
		public void updateAppNoti(final String filter, final boolean addDel) {
			// queued behind addNewApp's insert, so that a new app's row is there to update
			CheckInManager.postMessage(12, new Runnable() {
				@Override
				public void run() {
					mWizTurnManager.dataManager.setAppNoti(filter, addDel);
				}
			});
		}

	};
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "agent Service is onBind");
		// Every bind gets the same stub, so all clients share one callback map and one manager.
		return mBinder;
	}	
	
	@Override
    public void onCreate() {
    	super.onCreate();

    	mHandler = new Handler();
    	mContext = getApplicationContext();
        mWizTurnManager = CheckInManager.getInstance(mContext, mHandler);
        
        // A 0 from initManager makes the service end itself; otherwise it only logs its pid.
        if(mWizTurnManager.initManager() == 0) {
        	Log.i(TAG, "remote service stopSelf");
        	// Delayed by 500 ms so onDestroy runs after onCreate has returned.
        	mHandler.postDelayed(new Runnable() {
			
				@Override
				public void run() {
					onDestroy();
				}
			}, 500);
        	
        } else {
        	Log.i(TAG, "remote service myPid()="+android.os.Process.myPid());
        }
    }

    @Override
	public void onDestroy() {
    	Log.e(TAG, "agent Service is destroying");
		super.onDestroy();
		
		stopSelf();
        // killProcess ends every component in this process, so bound clients see the binder die.
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent, as Android passes when it recreates a START_STICKY service, leaves
		// reqTime at 0 and counts as stale.
		long reqTime = 0l;
		if(intent!=null)
			reqTime = intent.getLongExtra("reqtime", 0l);
		
		long currTime = System.currentTimeMillis();
		// E.g. a reqtime 10 s old gives 10000 < 30000 and counts, a reqtime 40 s old is stale, and
		// a future reqtime gives a negative gap and also counts.
		if( (currTime-reqTime) < 30000) {
			mUsrConnCnt++;
			Log.d(TAG, "onStartCommand() "+reqTime+", "+mUsrConnCnt);
			
			// Receivers and the 5000 fence scan time are set up only on the first recent start;
			// later ones only raise the count.
			if(mUsrConnCnt == 1) {
	        	// receiver 등록
	        	mWizTurnManager.registerReceivers();
	        	
	        	mWizTurnManager.setFenceScanTime(5000);	
			}
		} else {
			Log.d(TAG, "onStartCommand() curr="+currTime+", req="+reqTime+ " -> ignored");
		
			// A stale or absent request sends the wakeup broadcast instead, also to stopped
			// packages.
			if(mContext!=null) {
				Intent wizIntent = new Intent("com.skt.o2o.local.WIZTURN_LOCAL_WAKEUP");
				wizIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(wizIntent);
			}
		}
		
		// Asks Android to recreate the service after its process is killed; the null intent then
		// lands in the stale branch.
		return START_STICKY;
	}



	public void onStopService() {
		Log.e(TAG, "agent Service is onStopService");
		
		// Stops the service for the MAIN_SERVICE action, then this one, then ends the process.
		Intent intent = new Intent("com.skt.o2o.wizturnagent.action.MAIN_SERVICE");		mContext.stopService(intent);

		
		stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
		
	}


	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG,"agent Service is onUnbind "+intent);
		return super.onUnbind(intent);
		
	}
	

	public void onUpgradeService() {
		
		Log.e(TAG,"agent Service is onUpgradeService");
		// ConcurrentHashMap iteration is weakly consistent, so callbacks registered during the
		// loop do not throw.
		Set<String> keys  = agentCallbackMap.keySet();
        Iterator<String> keyItor = keys.iterator();
        
        while(keyItor.hasNext()) {  
             String key = keyItor.next();
             AgentCallback cb = agentCallbackMap.get(key);
             if(cb == null)
            	 continue;
             // A RemoteException from a client that has gone is printed, and the loop moves on to
             // the next callback.
             try {
            	isUpgrade = true;
				cb.remoteServiceUnbind();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

        }  
        
		mUsrConnCnt = 0;
		// Queues code 20 with no payload after the counter reset.
		CheckInManager.postMessage(20, null);
        // postDelayed returns false when the handler's looper is exiting; a new Handler on the
        // current thread then schedules the same one-second destroy.
        if(!mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onDestroy();
			}
		}, 1000)){
        	mHandler = new Handler();
        	mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onDestroy();
				}
			}, 1000);
        }
		
	}
		
	
}
