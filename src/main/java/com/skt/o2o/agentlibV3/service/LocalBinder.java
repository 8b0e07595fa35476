/*
 * Binder stub handed to clients of LocalAgentService. Apart from registerCallback, beaconConnect
 * and sendEvent, each method forwards one call to the remote agent's binder held in the service's
 * static mRemoteBinder. When that binder is null, a forwarding method logs an error and returns
 * its default (0, null, false, or nothing for void), and a RemoteException from the remote call
 * passes straight to the caller. registerCallback starts the connect flow: it stores the client
 * callback as the default callback and runs the locked start check, after which forwarding works
 * once mRemoteBinder is set.
 */
package com.skt.o2o.agentlibV3.service;

import android.os.RemoteException;
import android.util.Log;

import com.skt.o2o.agentlib.service.aidl.ILocalAgentBinder;
import com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback;
import com.skt.o2o.agentlibV3.util.AgentUtil;

class LocalBinder extends ILocalAgentBinder.Stub {
    /**
     * Used only to reach LocalAgentService's static fields and methods, so every LocalBinder sees
     * the same remote binder and callback.
     */
    final LocalAgentService service;
    /**
     * Set by registerCallback to this app's own package and by beaconConnect to the caller's
     * value; the later call wins.
     */
    String pkgName = null;

    LocalBinder(LocalAgentService localAgentService) {
        this.service = localAgentService;
    }

    @Override
    public int addNewApp(String appName, String pkgName, String packageDN, String packageString, String pushType, String corpId, String authKey, String iconUrl, String pushUrl, int option) throws RemoteException {
        // A 0 here means no remote connection, which callers cannot tell apart from a 0 returned
        // by the remote side.
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "addNewApp() fail");
            return 0;
        }
        return service.mRemoteBinder.addNewApp(appName, pkgName, packageDN, packageString, pushType, corpId, authKey, iconUrl, pushUrl, option);
    }

    @Override
    public int addNewSite(String placeUid, String placeName, String deviceMac, int deviceTech) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "addNewSite() fail");
            return 0;
        }
        // 성공 true / 실패 false
        return service.mRemoteBinder.addNewSite(placeUid, placeName, deviceMac, deviceTech);
    }

    @Override
    public void registerCallback(final ILocalAgentCallback callback) {
        // Replaces any earlier default callback, so the last registering client gets bind-complete
        // notices and events.
        service.dfltLibcallback = callback;
        this.pkgName = service.mContext.getPackageName();
        long installTime = AgentUtil.getInstallTime(service.mContext, this.pkgName);
        // Resetting the shared retry counter gives this start check the full retry budget even if
        // earlier attempts used it up.
        service.retryBindCount = 0;
        // Runs the locked start check on the calling thread, which for a call from another process
        // is a binder thread; its retries are posted to the service's main-thread handler.
        service.chkRemoteServiceStart(this.pkgName, installTime);
    }

    @Override
    public void beaconConnect(String pkgName) {
        // Only stores a copy of the name; nothing is forwarded, and a null name throws from the
        // String constructor.
        this.pkgName = new String(pkgName);
    }

    @Override
    public int isExistApp(String pkgName) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "isExistApp() fail");
            return 0;
        }
        // 성공 true / 실패 false
        return service.mRemoteBinder.isExistApp(pkgName);
    }

    @Override
    public int isExistSite(String deviceMac) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "isExistSite() fail");
            return 0;
        }
        // 성공 true / 실패 false
        return service.mRemoteBinder.isExistSite(deviceMac);
    }

    @Override
    public String getAppInfo(String agentId) throws RemoteException {
        // null means either no connection or a null result from the remote side.
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getAppInfo() fail");
            return null;
        }
        return service.mRemoteBinder.getAppInfo(agentId);
    }

    @Override
    public String getAppUpdateTime(String agentId) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getAppUpdateTime() fail");
            return null;
        }
        return service.mRemoteBinder.getAppUpdateTime(agentId);
    }

    @Override
    public void requestSettorInfo() throws RemoteException {
        // Without a connection the request is dropped after logging; nothing is queued for later.
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "requestSettorInfo() fail");
            return;
        }
        service.mRemoteBinder.requestSettorInfo();
    }

    @Override
    public String getSettorAppInfo() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getSettorAppInfo() fail");
            return null;
        }
        return service.mRemoteBinder.getSettorAppInfo();
    }

    @Override
    public String getSettorPlaceInfo() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getSettorPlaceInfo() fail");
            return null;
        }
        return service.mRemoteBinder.getSettorPlaceInfo();
    }

    @Override
    public boolean getRemoteDebugging() throws RemoteException {
        // Reports false, not an error, when no remote is bound.
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getRemoteDebugging() fail");
            return false;
        }
        return service.mRemoteBinder.getRemoteDebugging();
    }

    @Override
    public void setRemoteDebugging(boolean tf) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "setRemoteDebugging() fail");
            return;
        }
        service.mRemoteBinder.setRemoteDebugging(tf);
    }

    @Override
    public int getRemoteDebuggingLevel() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getRemoteDebuggingLevel() fail");
            return 0;
        }
        return service.mRemoteBinder.getRemoteDebuggingLevel();
    }

    @Override
    public void setRemoteDebuggingLevel(int level) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "setRemoteDebuggingLevel() fail");
            return;
        }
        service.mRemoteBinder.setRemoteDebuggingLevel(level);
    }

    @Override
    public String getRemoteDebuggingDeviceId() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getRemoteDebuggingDeviceId() fail");
            return null;
        }
        return service.mRemoteBinder.getRemoteDebuggingDeviceId();
    }

    @Override
    public void setRemoteDebuggingDeviceId(String id) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "setRemoteDebuggingDeviceId() fail");
            return;
        }
        service.mRemoteBinder.setRemoteDebuggingDeviceId(id);
    }

    @Override
    public boolean sendEvent(String beaconUuid, String beaconId, String pushSound, String pushMsg, String extra1, String extra2, String atVal) {
        // Never forwards and always returns false, whatever the arguments.
        return false;
    }

    @Override
    public void sensorStart() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "sensorStart() fail");
            return;
        }
        service.mRemoteBinder.sensorStart();
    }

    @Override
    public void sensorStop() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "sensorStop() fail");
            return;
        }
        service.mRemoteBinder.sensorStop();
    }

    @Override
    public void sync4ae(String packageN, String jsonString) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "sync4ae() fail");
            return;
        }
        service.mRemoteBinder.sync4ae(packageN, jsonString);
    }

    @Override
    public void requestSync4ae() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "requestSync4ae() fail");
            return;
        }
        service.mRemoteBinder.requestSync4ae();
    }

    @Override
    public void setAgreement(String agreement, int tf) throws RemoteException {
        // Forwards to the remote only; LocalAgentService.getAgreement is not affected by it.
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "setAgreement() fail");
            return;
        }
        service.mRemoteBinder.setAgreement(agreement, tf);
    }

    @Override
    public String getSettings() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getSettings() fail");
            return null;
        }
        return service.mRemoteBinder.getSettings();
    }

    @Override
    public void setSettings(String settings) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "setSettings() fail");
            return;
        }
        service.mRemoteBinder.setSettings(settings);
    }

    @Override
    public void setDatabaseSync(int originUser) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "setDatabaseSync() fail");
            return;
        }
        service.mRemoteBinder.setDatabaseSync(originUser);
    }

    @Override
    public String getValue(String key) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getValue() fail");
            return null;
        }
        return service.mRemoteBinder.getValue(key);
    }

    @Override
    public int setValue(String key, String value) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "setValue() fail");
            return 0;
        }
        return service.mRemoteBinder.setValue(key, value);
    }

    @Override
    public String getSensorSettingValue() throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getSensorSettingValue() fail");
            return null;
        }
        return service.mRemoteBinder.getSensorSettingValue();
    }

    @Override
    public void setSensorSettingValue(String jsonObjArray) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "setSensorSettingValue() fail");
            return;
        }
        service.mRemoteBinder.setSensorSettingValue(jsonObjArray);
    }

    @Override
    public int getVersion() throws RemoteException {
        // The initial 0 is never returned; without a connection the early return gives 0,
        // otherwise the remote version is returned as is.
        int version = 0;
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getVersion() fail");
            return 0;
        }
        version = service.mRemoteBinder.getVersion();
        return version;
    }

    @Override
    public String getSiteUpdateTime(String agentId) throws RemoteException {
        // The empty-string initial value is never returned: without a connection the result is
        // null, otherwise the remote value.
        String time = "";
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getSiteUpdateTime() fail");
            return null;
        }
        time = service.mRemoteBinder.getSiteUpdateTime(agentId);
        return time;
    }

    @Override
    public void insertEventLog(String logJsonString) throws RemoteException {
        // Entries sent while disconnected are lost, since nothing is buffered.
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "insertEventLog() fail");
            return;
        }
        service.mRemoteBinder.insertEventLog(logJsonString);
    }

    @Override
    public String getServicePackageName() throws RemoteException {
        // The name comes from the remote side, not from remoteServicePackageName kept locally by
        // LocalAgentService.
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "getServicePackageName() fail");
            return null;
        }
        return service.mRemoteBinder.getServicePackageName();
    }

    @Override
    public void sync4bfp(String agentId, String jsonString) throws RemoteException {
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "sync4bfp() fail");
            return;
        }
        service.mRemoteBinder.sync4bfp(agentId, jsonString);
    }

    @Override
    public void updateAppNoti(String appId, boolean isNoti) throws RemoteException {
        // Like the other setters, a missing connection makes this a no-op apart from the error
        // log.
        if (service.mRemoteBinder == null) {
            Log.e(LocalAgentService.TAG, "updateAppNoti() fail");
            return;
        }
        service.mRemoteBinder.updateAppNoti(appId, isNoti);
    }

}
