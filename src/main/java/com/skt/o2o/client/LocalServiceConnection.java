/*
 * Android ServiceConnection for the local agent. On connect it wraps the binder as
 * ILocalAgentBinder, stores it in the shared static agentService and sets serviceBound, then
 * registers the owner's agent callback; a failure to register is reported as init error 1002. On
 * disconnect it clears serviceBound and notifies the app's callbacks, if any are registered.
 */
package com.skt.o2o.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.skt.o2o.agentlib.service.aidl.ILocalAgentBinder;

class LocalServiceConnection implements ServiceConnection {
	private final WizturnCheckInO2OLib owner;

	LocalServiceConnection(WizturnCheckInO2OLib owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder bind) {
		Log.i(WizturnCheckInO2OLib.logTag, "local service : onServiceConnected()");
		WizturnCheckInO2OLib.agentService = ILocalAgentBinder.Stub.asInterface(bind);
		// Setting this before registering the callback lets a later remoteServiceBindComplete take
		// its already-bound branch.
		WizturnCheckInO2OLib.serviceBound = true;
		try {
			// add agent callback
			WizturnCheckInO2OLib.agentService.registerCallback(owner.agentCallback);
		} catch (Exception e) {
			owner.notifyInitError(1002, e.getMessage());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.e(WizturnCheckInO2OLib.logTag, "local service : onServiceDisconnected()");
		WizturnCheckInO2OLib.serviceBound = false;

		if (WizturnCheckInO2OLib.callbacks != null)
			WizturnCheckInO2OLib.callbacks.onAgentDisconnected(WizturnCheckInO2OLib.appContext);
	}
}
