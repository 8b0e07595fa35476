/*
 * Singleton client that starts, binds and drives a local agent service over its binder interface,
 * and talks to the O2O server through ApiClient. init checks the API level and the stored user
 * agreement, records the app info and binds the service. getAppVerification sends the app-sync
 * request; its listener extracts the client and app ids, after which initAppData2 and setAppData2
 * register the site and app with the agent, push the app data and request site data, which
 * setSiteData hands on. State is held in static fields shared across calls; notifyInitError puts
 * the state back to Ready and reports to the registered IO2OCallbacks.
 */
package com.skt.o2o.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.skt.o2o.agentlib.service.aidl.ILocalAgentBinder;
import com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback;
import com.skt.o2o.agentlibV3.common.ReservedHolder;
import com.skt.o2o.agentlibV3.entity.LogEventRecordV3;
import com.skt.o2o.agentlibV3.network.ApiClient;
import com.skt.o2o.agentlibV3.spt.ServiceConstant;
import com.skt.o2o.agentlibV3.state.AgentState;
import com.skt.o2o.client.datamodel.v1.O2OEvent;
import com.skt.o2o.client.db.ClientDataBaseManager;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WizturnCheckInO2OLib extends ReservedHolder {

	static final String logTag = WizturnCheckInO2OLib.class.getSimpleName();

	private static final Object lock = new Object();

	/**
	 * Lifecycle phase: prepareCreate sets Creating, onAgentConnected sets Created, onInitialized
	 * sets Initialized, and notifyInitError resets it to Ready; isInitialized reads it.
	 */
	private static AgentState state = AgentState.Ready;

	private static WizturnCheckInO2OLib instance = null;

	static Context appContext = null;

	/**
	 * Built when the class loads, so the class must first be used on a thread that has a Looper,
	 * or class initialisation throws.
	 */
	private static Handler handler = new Handler();

	static IO2OCallbacks callbacks = null;

	private static String appId = "";

	private static String clientId = "";

	/**
	 * Default server URL; setAppInfo replaces it when given a URL, and so does the URL property of
	 * the settings file read in the constructor.
	 */
	private static String serverUrl = ServiceConstant.O2OServerUrl;

	private static String appDescription = "";

	private static String appCode = "";

	private static String packageName = "";

	static String apiKey = "YOUR_API_KEY";

	private static String lastError = null;

	private static int defaultLevel = 1;

	private static boolean ready = false;

	private static boolean appDataExist = false;

	static boolean serviceBound = false;

	private static boolean notificationEnabled = true;

	private static String eventReceiverAction = "";

	/**
	 * 1 when the user has agreed and 0 otherwise; the constructor loads it from preferences, and
	 * init requires it to be nonzero.
	 */
	private static int userAgreed = 0;

	static ILocalAgentBinder agentService = null;

	private static ApiClient networkClient = null;

	private static Gson gson = new Gson();

	private static ClientDataBaseManager dataBaseManager = null;

	ILocalAgentCallback agentCallback = new LocalAgentCallback(this);

	/**
	 * getinstance must have run first; the callbacks are stored in the shared static field through
	 * the synchronized setter.
	 */
	public static void setCallbacks(IO2OCallbacks callbacks) {
		if (instance == null) {
			throw new IllegalStateException("O2OLib is not created");
		}
		instance.setCallback(callbacks);
	}

	/**
	 * Resets the state to Ready so init can be retried. A null or empty message is replaced by the
	 * ErrorMessages text for the code, and any exception thrown by the app's onInitError is
	 * swallowed.
	 */
	void notifyInitError(int errorCode, String message) {

		state = AgentState.Ready;
		if (callbacks != null) {
			try {
				if (message == null || message.length() <= 0) {
					message = ErrorMessages.getMessage(errorCode);
				}
				callbacks.onInitError(appContext, errorCode, message);
			} catch (Exception e) {
				// do nothing
			}

		}
	}

	private void saveAgreement(Context ctx, int agreement) {

		try {
			SharedPreferences prefs = ctx.getSharedPreferences("wizCheckInLib",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			// Stored as a boolean, so any nonzero agreement is saved as true.
			editor.putBoolean("AGREEMENT", (agreement != 0) ? true : false);
			editor.apply();
		} catch (Exception e) {
			Log.e(logTag, "setAgreementProp() fail:" + e.getMessage());
		}
	}

	private synchronized void setCallback(IO2OCallbacks callbacks) {
		WizturnCheckInO2OLib.callbacks = callbacks;
	}

	/**
	 * appContext must already be set (the constructor sets it), because ApiClient.getInstance and
	 * getPackageName both use it. A null szUrl keeps the current serverUrl.
	 */
	private static void setAppInfo(String szKey, String szUrl, String szDescription) {

		if (networkClient == null) {
			networkClient = ApiClient.getInstance(appContext);
		}
		WizturnCheckInO2OLib.appCode = szKey;
		WizturnCheckInO2OLib.appDescription = szDescription;
		if (szUrl != null) {
			WizturnCheckInO2OLib.serverUrl = szUrl;
		}

		WizturnCheckInO2OLib.packageName = appContext.getPackageName();
		Log.i(logTag, "pkgName=" + packageName);
	}

	private boolean loadAgreement(Context ctx) {
		boolean agreement = false;
		try {
			SharedPreferences prefs = ctx.getSharedPreferences("wizCheckInLib",
					Context.MODE_PRIVATE);
			agreement = prefs.getBoolean("AGREEMENT", false);
		} catch (Exception e) {
			Log.e(logTag, "getAgreementProp() fail:" + e.getMessage());
		}
		return agreement;
	}

	/**
	 * Always returns true; the description recorded is "pkg" or "asp", depending on
	 * bFromPackageMode.
	 */
	private boolean prepareCreate(Context context, String szApiKey, String szServerUrl,
			boolean bFromPackageMode) {

		boolean bSuccess;
		synchronized (lock) {
			if (bFromPackageMode) {
				setAppInfo(szApiKey, szServerUrl, "pkg");
			} else {
				setAppInfo(szApiKey, szServerUrl, "asp");
			}
			bSuccess = true;

			state = AgentState.Creating;

			return bSuccess;
		}
	}

	/**
	 * Scans the project array in order and takes the id of the first entry whose isActive is
	 * nonzero. It returns false for a missing or empty array, for no active entry, and for any
	 * parse or cast error. For example, [{isActive:0,id:a},{isActive:1,id:b}] sets clientId to b.
	 */
	boolean extractClientId2(JSONObject data) {

		JSONArray localArray = data.optJSONArray("project");
		if (localArray == null || localArray.length() == 0) {
			Log.e(logTag, "extractClientId() no project");
			return false; // no app data
		}
		try {
			int localLength = localArray.length();
			int localIndex = 0;
			while (localIndex < localLength) {
				JSONObject NSDConfigObj = (JSONObject) localArray
						.get(localIndex);
				if (NSDConfigObj.getInt("isActive") != 0) {
					clientId = NSDConfigObj.getString("id");
					return true;
				}
				localIndex++;
			}
			return false;
		} catch (Exception e) {
		}
		return false;

	}

	private String loadEventReceiverAction(Context ctx) {

		// Preferences are read only while the cached action is empty, so a value already set in
		// memory wins over the stored one; a read failure leaves the action as it was.
		if (eventReceiverAction == null || eventReceiverAction.length() == 0) {
			try {
				SharedPreferences prefs = ctx.getSharedPreferences(
						"wizCheckInLib", Context.MODE_PRIVATE);
				eventReceiverAction = prefs.getString("EVENT_RX_ACTION", "");
			} catch (Exception e) {
			}
		}

		return eventReceiverAction;
	}

	/**
	 * Sends the agreement together with the app package name and the device's ANDROID_ID; the
	 * reply goes to AgreementListener, and failures are only logged.
	 */
	private void sendServiceAgreement2(Context ctx, int agreement) {

		Log.i(logTag, "sendServiceAgreement() agreement=" + agreement);

		AgreementListener localListener = new AgreementListener(this);
		ServiceAgreementErrorListener errorListener = new ServiceAgreementErrorListener(
				this);
		String deviceId = Settings.Secure.getString(appContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (networkClient == null) {
			networkClient = ApiClient.getInstance(appContext);
		}

		String pkgName = ctx.getPackageName();
		networkClient.getAgreement(serverUrl, pkgName, agreement, deviceId,
				localListener, errorListener);
	}

	/**
	 * Needs a bound agentService and set clientId and appId. The site and app are added to the
	 * agent only if missing; then the app data is synced, the notification setting pushed and the
	 * site-data request started. Any failure, including a null agentService, becomes init error
	 * 1002.
	 */
	private void setAppData2(String szAppData) {

		try {
			Log.i(logTag, "setAppData() pkgName=" + packageName);

			int isExistSite = agentService.isExistSite(clientId);
			if (isExistSite <= 0) {
				agentService.addNewSite(clientId, "AspSiteType", serverUrl, 1);
			}

			int isExistApp = agentService.isExistApp(appCode);
			if (isExistApp <= 0) {
				agentService.addNewApp(appId, appCode, apiKey, packageName, clientId, appDescription, packageName, "", "", 1);
			}

			agentService.sync4ae(szAppData, packageName);

			String noti_key = buildNotificationKey();
			boolean noti_enabled = notificationEnabled;
			agentService.updateAppNoti(noti_key, noti_enabled);

			getSiteVerification();

		} catch (Exception e) {
			notifyInitError(1002, e.getMessage());
		}
	}

	/**
	 * Same first-active-entry scan as extractClientId2, run over the o2oapp array to fill appId.
	 */
	boolean extractAppId2(JSONObject data) {

		JSONArray localArray = data.optJSONArray("o2oapp");
		if (localArray == null || localArray.length() == 0) {
			Log.e(logTag, "extractAppId() no app");
			return false; // no app data
		}
		try {
			int localLength = localArray.length();
			int localIndex = 0;
			while (localIndex < localLength) {
				JSONObject NSDConfigObj = (JSONObject) localArray
						.get(localIndex);
				if (NSDConfigObj.getInt("isActive") != 0) {
					appId = NSDConfigObj.getString("id");
					return true;
				}
				localIndex++;
			}
			return false;
		} catch (Exception e) {
		}
		return false;

	}

	final void initAppData2(String szData) {

		// Ids still empty after the server reply fall back to the agent's stored record for
		// appCode. That record is read as a JSON array whose first element supplies id and
		// o2oclientId.
		if (clientId.equals("") || appId.equals("")) {
			String arrStr = null;
			try {
				arrStr = agentService.getAppInfo(appCode);
			} catch (RemoteException e) {
				Log.e(logTag, "initAppData() exception:" + e.getMessage());
			}

			if (arrStr != null) {
				try {
					JSONArray localArray = new JSONArray(arrStr);
					if (0 < localArray.length()) {
						JSONObject resultTable = (JSONObject) localArray.get(0);
						appId = resultTable.getString("id");
						clientId = resultTable.getString("o2oclientId");
					}
				} catch (JSONException e) {
					Log.e(logTag, "initAppData() exception:" + e.getMessage());
				}
			}
		}

		// Without both ids the app cannot be registered, so init fails with 2998.
		if (clientId.equals("") || appId.equals("")) {
			notifyInitError(2998, "");
			return;
		}

		setAppData2(szData);
	}

	/**
	 * Stores the site-data reply in the agent under the current clientId; the reply is dropped
	 * when the agent is not connected.
	 */
	final void setSiteData(String response) {

		if (agentService == null) {
			Log.e(logTag, "setSiteData reject");
			return;
		}
		try {
			agentService.sync4bfp(response, clientId);
		} catch (Exception e) {
			notifyInitError(1002, e.getMessage());
		}
	}

	/**
	 * Creates the single instance lazily under lock; later calls return that instance and ignore
	 * their context.
	 */
	public static WizturnCheckInO2OLib getinstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException(
					"context must to be not null");
		}
		synchronized (lock) {
			if (instance == null) {
				instance = new WizturnCheckInO2OLib(context);
			}
		}
		return instance;
	}

	/**
	 * Loads the saved agreement and receiver action from the wizCheckInLib preferences, then lets
	 * an optional ini file under the app's files directory override serverUrl.
	 */
	private WizturnCheckInO2OLib(Context context) {

		appContext = context.getApplicationContext();

		userAgreed = loadAgreement(appContext) ? 1 : 0;
		eventReceiverAction = loadEventReceiverAction(appContext);
		Properties iniProp = WizturnCheckInO2OLib.loadSettings();
		if (iniProp != null) {
			String szURL = iniProp.getProperty("URL");
			if (szURL != null) {
				Log.d(logTag, "loadSetting() URL = " + szURL);
				serverUrl = new String(szURL);
			}
		}

	}

	/**
	 * Returns null when the file is missing or unreadable, because the exception skips the
	 * assignment to localProp; an opened stream is always closed.
	 */
	private static Properties loadSettings() {
		Properties localProp = null;
		Properties retVal = new Properties();
		FileInputStream fis = null;
		try {
			String iniPath = appContext.getFilesDir()
					+ "/wizCheckinLib/wizCheckInLib.ini";
			fis = new FileInputStream(iniPath);
			if (fis == null) {
				return localProp;
			}
			retVal.load(fis);
			localProp = retVal;
		} catch (Exception localException) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return localProp;
	}

	/**
	 * If the service is already bound with a live agent, this only re-registers the callback.
	 * Otherwise it starts the agent service and binds to it, returning false when startService
	 * finds no service. The intent is limited to packageName, so setAppInfo must have run first.
	 */
	private boolean doBindService2() {
		boolean result = true;
		// call startservice first, then call bindservice

		if (serviceBound) {
			if (agentService != null) {
				try {
					agentService.registerCallback(agentCallback);
					return result;
				} catch (Exception e) {
					Log.e(logTag, "doBindService() error=" + e.getMessage());
				}
			}

		}
		Log.i(logTag, "doBindService()");
		createServiceConnection();
		Intent intent = new Intent("com.skt.o2o.wizturnagent.action.LOCAL_SERVICE");
		intent.setPackage(new String(packageName));
		ComponentName cname = appContext.startService(intent);
		if (cname != null) {
			result = appContext.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		} else {
			result = false;
			Log.e(logTag, "startService() fail");
		}
		return result;
	}

	/**
	 * Returns 0 when not connected and -1 when the binder call fails.
	 */
	public int getRemoteVersion() {

		int verCode = 0;
		try {
			if (agentService == null) {
				return verCode;
			}
			verCode = agentService.getVersion();
		} catch (RemoteException e) {
			Log.e(logTag, "getRemoteVersion() e:" + e.getMessage());
			verCode = -1;
		}
		return verCode;
	}

	public String getServicePackageName() {

		String pkgName = "";
		try {
			if (agentService == null) {
				return pkgName;
			}
			pkgName = agentService.getServicePackageName();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return pkgName;
	}

	public boolean getUserAgreement() {
		return (userAgreed != 0) ? true : false;
	}

	/**
	 * Returns false below API 18, and throws IllegalArgumentException for a null key or when the
	 * user has not agreed; otherwise it returns whether binding started. The key is stored as
	 * appCode, not as apiKey.
	 */
	public boolean init(Context context, String szApiKey , IO2OCallbacks callback) {
		boolean bSuccess = false;
		if (Build.VERSION.SDK_INT < 18 ) {
			Log.e(logTag, "Not Supported Ver " + Build.VERSION.SDK_INT);
			return bSuccess;
		}

		Log.d(logTag, "O2O Agent init");

		if (szApiKey == null) {
			Log.e(logTag, "No apiKey");
			throw new IllegalArgumentException(
					"apiKey must to be not null or empty");
		}

		WizturnCheckInO2OLib localLib = getinstance(context);
		if (localLib == null) {
			Log.e(logTag, "getInstance() fail");
			return false;
		}

		if (userAgreed == 0) {
			Log.e(logTag, "No Service Agreement");
			throw new IllegalArgumentException(
					"No Service Agreement");
		}
		try {
			localLib.prepareCreate(context, szApiKey, null, false);
			callbacks = callback;

			bSuccess = localLib.doBindService2();
		} catch (Exception e) {
			Log.e(logTag, "init() fail : " + e.getMessage());
		}

		return bSuccess;

	}

	/**
	 * Throws unless the state is Initialized, and throws SecurityException whenever appCode is
	 * non-empty, so appDataExist is returned only for an empty appCode.
	 */
	public boolean isAppDataExist() {
		if (!isInitialized()) {
			throw new IllegalStateException("O2OLib is not initialized");
		}
		if (appCode != null) {
			if (!appCode.equals("")) {
				throw new SecurityException(
						"Only O2OMember can not use this method.");
			}
		}

		return appDataExist;
	}

	public boolean isInitialized() {
		return state == AgentState.Initialized;
	}

	/**
	 * Logs the event to the agent as a send/return record; a binder failure is reported as init
	 * error 1002, which also drops the state to Ready.
	 */
	public void reportEvent(O2OEvent ce) {

		if (agentService == null) {
			Log.e(logTag, "reportEvent() not connected");
		} else {

			LogEventRecordV3 rec = new LogEventRecordV3();

			rec.fenceId = ce.fenceId;
			rec.placeId = ce.placeId;
			rec.eventId = ce.id;
			rec.appId = ce.pkgName;
			rec.logType = "send";
			rec.status = "return";
			rec.o2oclientId = ce.clientId;

			String szData = gson.toJson(rec);

			try {
				agentService.insertEventLog(szData);
			} catch (RemoteException e) {
				notifyInitError(1002, e.toString());
			}

		}
	}

	/**
	 * Changes only the in-memory action; the Context overload also persists it.
	 */
	public boolean setEventReceiverAction(String action) {

		boolean result = false;
		try {
			eventReceiverAction = action;
			result = true;
		} catch (Exception localException) {
		}
		return result;

	}

	public boolean setEventReceiverAction(Context context, String action) {

		boolean result = false;
		Context localContext = context.getApplicationContext();
		try {
			eventReceiverAction = action;
			SharedPreferences localPreferences = localContext.getSharedPreferences("wizCheckInLib", 0);
			localPreferences.edit().putString("EVENT_RX_ACTION", action).apply();
			result = true;
		} catch (Exception localException) {
			Log.e(logTag, "setEventReceiverAction() fail:" + localException.getMessage());
		}
		return result;

	}

	// Key under which the agent stores the notification setting, with the receiver action appended
	private static String buildNotificationKey() {

		String noti_key;
		// For example, package a.b with action X gives "a.b:%RACT%=X", and an empty action gives
		// "a.b:%RACT%=null".
		if (eventReceiverAction.length() > 0) {
			noti_key = appContext.getPackageName() + ":%RACT%=" + eventReceiverAction;
		} else {
			noti_key = appContext.getPackageName() + ":%RACT%=null";
		}
		return noti_key;
	}

	/**
	 * Updates the agent under the plain package name, whereas setAppData2 uses the key from
	 * buildNotificationKey; the cached flag changes only after the agent call succeeds.
	 */
	public boolean setNotification(boolean enabled) {
		boolean retVal = false;
		try {
			if (agentService == null) {
				Log.e(logTag, "setNotification() not connected");
			} else {
				agentService.updateAppNoti(appContext.getPackageName(), enabled);
				notificationEnabled = enabled;
				retVal = true;
			}
		} catch (RemoteException e) {
			notifyInitError(1002, e.toString());
		}
		return retVal;
	}

	/**
	 * Saves the choice locally, sends it to the server and, if connected, to the agent; revoking
	 * also unbinds and stops the service. Always returns true, since failures are only logged.
	 */
	public boolean setUserAgreement(Context context, boolean bValue) {
		appContext = context.getApplicationContext();
		userAgreed = (bValue) ? 1 : 0;
		try {
			saveAgreement(appContext, userAgreed);
			sendServiceAgreement2(appContext, userAgreed);
			if (agentService != null) {
				agentService.setAgreement(appContext.getPackageName(), userAgreed);
			}
			if (userAgreed == 0) {
				doUnBindService2();
			}
		} catch (Exception e) {
			Log.e(logTag, "setUserAgreement() fail : " + e.getMessage());
		}
		return true;
	}

	/**
	 * Marks the agent Created and forwards the event to the app callback, if one is set.
	 */
	static void onAgentConnected() {

		state = AgentState.Created;

		if (callbacks != null) {
			callbacks.onAgentConnected(appContext);
		}

	}

	/**
	 * Sends the agent's stored app update time with the app-sync request, or an empty string when
	 * the agent has no record or cannot be asked. networkClient must already exist, which
	 * setAppInfo ensures.
	 */
	final void getAppVerification() {

		AppVerificationListener localListener = new AppVerificationListener(
				this);
		AppVerificationErrorListener errorListener = new AppVerificationErrorListener(
				this);
		String appCheckTime = null;

		try {
			if (agentService != null) {
				int isExistApp = agentService.isExistApp(WizturnCheckInO2OLib.appCode);
				if(isExistApp > 0) {
					appCheckTime = agentService.getAppUpdateTime(WizturnCheckInO2OLib.appCode);
				}

			}
		} catch (Exception e) {
			Log.e(logTag, "getAppVerfication() appCheckFail :" + e.getMessage());
		}

		if (appCheckTime == null) {
			appCheckTime = "";
		}
		networkClient.syncAe(serverUrl, appCode, apiKey, packageName,appCheckTime, localListener, errorListener);

	}

	/**
	 * Requests the access key only when the user has agreed; otherwise it just logs.
	 */
	final void getAcKey2() {

		AcKeyListener localListener = new AcKeyListener(this);
		AcKeyErrorListener errorListener = new AcKeyErrorListener(this);

		try {
			if (this.getUserAgreement() == false) {

				Log.e(logTag, "getAcKey() no agreement !!!");

			} else {
				networkClient.getAcKey(serverUrl, appCode, packageName,localListener, errorListener);
			}
		} catch (Exception e) {

			Log.e(logTag, "getAcKey() fail:" + e.getMessage());
		}

	}

	/**
	 * Without callbacks the state still becomes Initialized, but notifyInitError then resets it to
	 * Ready with code 1003.
	 */
	final void onInitialized() {
		state = AgentState.Initialized;
		if (callbacks != null) {
			callbacks.onInitCompleted(appContext);
		} else {
			notifyInitError(1003, "callback is null");
		}
	}

	/**
	 * Same pattern as getAppVerification, for site data keyed by clientId; the reply goes to
	 * SiteDataListener.
	 */
	private void getSiteVerification() {

		SiteDataListener listener = new SiteDataListener(this);
		SiteDataErrorListener errorListener = new SiteDataErrorListener(this);

		String bfpCheckTime = null;
		try {
			if ((agentService != null) && (agentService.isExistSite(clientId) > 0)) {
				bfpCheckTime = agentService.getSiteUpdateTime(clientId);
			}
		} catch (Exception e) {
			// do nothing;
		}

		if (bfpCheckTime == null) {
			bfpCheckTime = "";
		}
		networkClient.syncBfp(serverUrl, appCode, apiKey, packageName, bfpCheckTime, listener, errorListener);

	}

	/**
	 * Clears the bound flag and the binder before unbinding, then stops the service whether or not
	 * it was bound.
	 */
	private void doUnBindService2() {
		Log.d(logTag, "Local doUnBindService");
		try {
			if (serviceConnection != null && serviceBound) {
				serviceBound = false;
				agentService = null;
				appContext.unbindService(serviceConnection);
			}
			Intent intent = new Intent(
					"com.skt.o2o.wizturnagent.action.LOCAL_SERVICE");
			intent.setPackage(new String(packageName));

			appContext.stopService(intent);
		} catch (Exception ex) {
			Log.e(logTag, "doUnBindService() e:" + ex.getMessage());
		}
	}


	private static ServiceConnection serviceConnection = null;

	/**
	 * A new connection object is made only when not bound, so an existing bound connection is kept
	 * for doUnBindService2 to unbind.
	 */
	final void createServiceConnection() {
		if (!serviceBound) {
			serviceConnection = new LocalServiceConnection(this);
		}

	}

	/**
	 * Parses the agent's slash-separated sensor setting: "2/4/100/500" sets step 2, power 4,
	 * sensorInterval 100 and thresholdInterval 500, and returns 0. Returns -1 when not connected
	 * or when parsing fails; after a parse failure the holders get the values read so far and zero
	 * for the rest. Returns -2 for an empty setting and -3 on a binder failure.
	 */
	public int getSensorParam(AtomicInteger step, AtomicInteger power,	AtomicInteger sensorInterval, AtomicInteger thresholdInterval) {

		int retVal = -1;

		try {
			if (agentService != null) {
				String sensorValue = agentService.getSensorSettingValue();
				if (sensorValue != null && sensorValue.length() > 0) {
						int replace_index = 0;
						int pm_value = 0;
						int si_value = 0;
						int ti_value = 0;

						try {
							Scanner sc = new Scanner(sensorValue);
							sc.useDelimiter("/");
							replace_index = sc.nextInt();
							pm_value = sc.nextInt();
							si_value = sc.nextInt();
							ti_value = sc.nextInt();
							retVal = 0;
						} catch (Exception e) {
							Log.d(logTag, "getSensorParam() str=" + sensorValue+ " exception=" + e);
						}

						step.set(replace_index);
						power.set(pm_value);
						sensorInterval.set(si_value);
						thresholdInterval.set(ti_value);

				}else {
					retVal = -2;
				}
			}
		} catch (RemoteException localException) {
			  localException.printStackTrace();
			  retVal = -3;
		}

		return retVal;
	}

}
