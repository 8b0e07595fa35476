/*
 * Declares the calls by which code reaches the agent service object: adding and checking sites and
 * apps, syncing data, settings and key-value storage, remote debugging options, sensor and beacon
 * control, and callback registration. The nested stub attaches itself under a descriptor string
 * and asInterface hands back that same object, so each call is a direct in-process Java call.
 */
package com.skt.o2o.agentlib.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the agent service (AgentService) that the local agent service binds and
 * that keeps the sites, apps and events of every app using the agent.
 */
public interface AgentBinder extends IInterface {
	/** Local-side implementation stub class. */
	public static abstract class AgentBinderStub extends Binder implements AgentBinder {
		/**
		 * asInterface finds only binders attached under this exact string; changing it in one
		 * place alone makes asInterface return null.
		 */
		private static final String DESCRIPTOR = "com.skt.o2o.agentlib.service.aidl.IAgentBinder";

		public AgentBinderStub() {
			// Registers this object as the local interface for DESCRIPTOR, which is what
			// queryLocalInterface looks up.
			this.attachInterface(this, DESCRIPTOR);
		}

		/** The service's own object: the agent and the library run in the app's process. */
		public static AgentBinder asInterface(IBinder obj) {
			// No proxy is built: a binder with no local interface under DESCRIPTOR, such as one
			// from another process, yields null, which callers have to handle.
			return obj == null ? null : (AgentBinder) obj.queryLocalInterface(DESCRIPTOR);
		}

		/**
		 * With no onTransact override, incoming transactions get only Binder's default handling,
		 * so the methods below are reached only through the object itself.
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void insertEventLog(String packageName) throws RemoteException;

	boolean sendEvent(String id, String sn, String posX, String posY, String level, String obj, String event) throws RemoteException;

	void sync4bfp(String json, String clientId) throws RemoteException;

	boolean inputDb() throws RemoteException;

	void checkAppReinstall(String siteAppId, long packageDate) throws RemoteException;

	int addNewSite(String siteId, String siteName, String siteKey, int siteType) throws RemoteException;

	int addNewApp(String appId, String apiKey, String acKey, String pkgName, String o2oclientId, String appType, String appsAppid, String name, String args, int isNoti) throws RemoteException;

	boolean getRemoteDebugging() throws RemoteException;

	int getRemoteDebuggingLevel() throws RemoteException;

	String getRemoteDebuggingDeviceId() throws RemoteException;

	void setRemoteDebugging(boolean isLogRecord) throws RemoteException;

	void setRemoteDebuggingLevel(int logLevel) throws RemoteException;

	void setRemoteDebuggingDeviceId(String deviceId) throws RemoteException;

	void setDatabaseSync(int syncFlag) throws RemoteException;

	void requestSync4All() throws RemoteException;

	void setAgreement(String pkgName, int flag) throws RemoteException;

	void requestSync4ae() throws RemoteException;

	void setSettings(String jsonString) throws RemoteException;

	String getSettings() throws RemoteException;

	/**
	 * Takes the JSON first and the package name second; ILocalAgentBinder.sync4ae declares its two
	 * strings the other way round.
	 */
	void sync4ae(String json, String packageName) throws RemoteException;

	String getValue(String key) throws RemoteException;

	int setValue(String key, String value) throws RemoteException;

	void sensorStart() throws RemoteException;

	void sensorStop() throws RemoteException;

	String getSensorSettingValue() throws RemoteException;

	void setSensorSettingValue(String culColumn) throws RemoteException;

	void beaconConnect(String uuid) throws RemoteException;

	String getAppUpdateTime(String pkgName) throws RemoteException;

	String getSiteUpdateTime(String siteId) throws RemoteException;

	int isExistSite(String siteId) throws RemoteException;

	int isExistApp(String pkgName) throws RemoteException;

	void outputDb() throws RemoteException;

	void requestSettorInfo() throws RemoteException;

	String getSettorAppInfo() throws RemoteException;

	String getSettorPlaceInfo() throws RemoteException;

	String getAppInfo(String pkgName) throws RemoteException;

	int getServicePid() throws RemoteException;

	void appDelete(String pkgName) throws RemoteException;

	String getServicePackageName() throws RemoteException;

	void registerCallback(String callbackKey, AgentCallback cb) throws RemoteException;

	void upgradeService() throws RemoteException;

	int getVersion() throws RemoteException;

	void updateAppNoti(String filter, boolean addDel) throws RemoteException;
}
