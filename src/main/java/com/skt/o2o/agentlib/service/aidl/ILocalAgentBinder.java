/*
 * Declares the calls the library makes on the local agent service object; each method name also
 * appears in AgentBinder, though several parameter lists differ. As there, the stub attaches
 * itself under its descriptor and asInterface returns that local object, so no call is marshalled.
 */
package com.skt.o2o.agentlib.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the local agent service (LocalAgentService) that the library binds; the
 * service hands most calls on to the agent service (AgentBinder).
 */
public interface ILocalAgentBinder extends IInterface {
	/** Local-side implementation stub class. */
	public static abstract class Stub extends Binder implements ILocalAgentBinder {
		/**
		 * Differs from AgentBinder's descriptor, so a binder attached as one is never returned by
		 * the other's asInterface.
		 */
		private static final String DESCRIPTOR = "com.skt.o2o.agentlib.service.aidl.ILocalAgentBinder";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/** The service's own object: the agent and the library run in the app's process. */
		public static ILocalAgentBinder asInterface(IBinder obj) {
			// Gives null instead of a proxy when the binder holds no local interface under
			// DESCRIPTOR.
			return obj == null ? null : (ILocalAgentBinder) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/**
	 * Same shape as AgentBinder.addNewApp, nine strings and an int, though the parameter names
	 * differ.
	 */
	int addNewApp(String appName, String pkgName, String packageDN, String packageString, String pushType, String corpId, String authKey, String iconUrl, String pushUrl, int option) throws RemoteException;

	int addNewSite(String placeUid, String placeName, String deviceMac, int deviceTech) throws RemoteException;

	/**
	 * Takes one ILocalAgentCallback with no key, unlike AgentBinder.registerCallback; that
	 * callback type has its own proxy and onTransact, so it can be called across processes.
	 */
	void registerCallback(ILocalAgentCallback callback) throws RemoteException;

	void beaconConnect(String pkgName) throws RemoteException;

	int isExistApp(String pkgName) throws RemoteException;

	int isExistSite(String deviceMac) throws RemoteException;

	String getAppInfo(String agentId) throws RemoteException;

	String getAppUpdateTime(String agentId) throws RemoteException;

	void requestSettorInfo() throws RemoteException;

	String getSettorAppInfo() throws RemoteException;

	String getSettorPlaceInfo() throws RemoteException;

	boolean getRemoteDebugging() throws RemoteException;

	void setRemoteDebugging(boolean tf) throws RemoteException;

	int getRemoteDebuggingLevel() throws RemoteException;

	void setRemoteDebuggingLevel(int level) throws RemoteException;

	String getRemoteDebuggingDeviceId() throws RemoteException;

	void setRemoteDebuggingDeviceId(String id) throws RemoteException;

	boolean sendEvent(String beaconUuid, String beaconId, String pushSound, String pushMsg, String extra1, String extra2, String atVal) throws RemoteException;

	void sensorStart() throws RemoteException;

	void sensorStop() throws RemoteException;

	/**
	 * Package first and JSON second, the reverse of AgentBinder.sync4ae.
	 */
	void sync4ae(String packageN, String jsonString) throws RemoteException;

	void requestSync4ae() throws RemoteException;

	void setAgreement(String agreement, int tf) throws RemoteException;

	String getSettings() throws RemoteException;

	void setSettings(String settings) throws RemoteException;

	void setDatabaseSync(int originUser) throws RemoteException;

	String getValue(String key) throws RemoteException;

	int setValue(String key, String value) throws RemoteException;

	String getSensorSettingValue() throws RemoteException;

	void setSensorSettingValue(String jsonObjArray) throws RemoteException;

	int getVersion() throws RemoteException;

	String getSiteUpdateTime(String agentId) throws RemoteException;

	/**
	 * Its one string is named as a log JSON here but as a package name in
	 * AgentBinder.insertEventLog.
	 */
	void insertEventLog(String logJsonString) throws RemoteException;

	String getServicePackageName() throws RemoteException;

	/**
	 * The agent id comes first here, while AgentBinder.sync4bfp takes the JSON first.
	 */
	void sync4bfp(String agentId, String jsonString) throws RemoteException;

	void updateAppNoti(String appId, boolean isNoti) throws RemoteException;
}
