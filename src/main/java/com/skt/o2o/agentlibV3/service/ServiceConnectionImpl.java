package com.skt.o2o.agentlibV3.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.skt.o2o.agentlib.service.aidl.AgentBinder;

/**
 * The local agent service's connection to the agent service: it keeps the binder, registers the
 * callback for unbind requests and tells the library that the agent is bound.
 */
final class ServiceConnectionImpl implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        LocalAgentService.mRemoteBinder = AgentBinder.AgentBinderStub.asInterface(binder);
        LocalAgentService.mSvcConnected = true;
        LocalAgentService.retryBindCount = 0;
        try {
            LocalAgentService.mRemoteBinder.registerCallback(LocalAgentService.mContext.getPackageName(),
                    LocalAgentService.remoteAgentCallback);
        } catch (Exception e) {
            Log.e(LocalAgentService.TAG, "registerCallback() fail " + e.getMessage());
        }
        LocalAgentService.callBindComplete(LocalAgentService.mContext.getPackageName(),
                LocalAgentService.dfltLibcallback, 0);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e(LocalAgentService.TAG, "remote service : onServiceDisconnected()");
        LocalAgentService.mSvcConnected = false;
        LocalAgentService.mRemoteBinder = null;
    }
}
