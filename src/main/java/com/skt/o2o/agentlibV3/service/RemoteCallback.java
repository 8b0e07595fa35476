/*
 * Callback stub for the remote agent; remoteServiceStop does nothing, while remoteServiceUnbind
 * resets the retry count, drops the live connection and queues an immediate rebind.
 */
package com.skt.o2o.agentlibV3.service;

import android.util.Log;

import com.skt.o2o.agentlib.service.aidl.AgentCallback;

final class RemoteCallback extends AgentCallback.AgentCallbackStub {

    @Override
    public void remoteServiceStop() {
        // 쓸데 없는 api
    }

    @Override
    public void remoteServiceUnbind() {
        Log.i(LocalAgentService.TAG, "remoteServiceUnbind() ");
        LocalAgentService.retryBindCount = 0;		// retry count 초기화
        LocalAgentService.doUnBindService();
        LocalAgentService.doRebind(0);
    }


}
