/*
 * Binder callback that the local agent service calls. Event JSON is parsed into an O2OEvent and
 * passed to the app's registered callbacks, going to the no-BLE handler when runType is
 * "bleNotFound" and to the ordinary handler otherwise. When no callbacks are registered, the app's
 * own launch activity is started instead, with the raw JSON in the "beaconevent" extra. A
 * bind-complete notice either creates the service connection or, if already bound, requests the
 * access key and signals that the agent is connected.
 */
package com.skt.o2o.client;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback;
import com.skt.o2o.client.datamodel.v1.O2OEvent;

class LocalAgentCallback extends ILocalAgentCallback.Stub {
    private final WizturnCheckInO2OLib owner;

    LocalAgentCallback(WizturnCheckInO2OLib owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(String eventJson) {
        if (WizturnCheckInO2OLib.callbacks != null) {
            O2OEvent event = new O2OEvent(eventJson);

            if (event.runType.equals("bleNotFound")) {
                WizturnCheckInO2OLib.callbacks.onNoBleEventHandle(WizturnCheckInO2OLib.appContext, event);
            } else {
                WizturnCheckInO2OLib.callbacks.onEventHandle(WizturnCheckInO2OLib.appContext, event);
            }
        } else {
            // The host app must declare a launcher activity, since getLaunchIntentForPackage
            // returns null for a package without one.
            PackageManager manager = WizturnCheckInO2OLib.appContext.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(WizturnCheckInO2OLib.appContext.getPackageName());
            intent.putExtra("beaconevent", eventJson);
            WizturnCheckInO2OLib.appContext.startActivity(intent);
        }
    }

    @Override
    public void remoteServiceBindComplete() {
        Log.i(WizturnCheckInO2OLib.logTag, "localAgentCallback remoteServiceBindComplete");

        // serviceBound is set by LocalServiceConnection.onServiceConnected, so the access key is
        // only requested once the agent binder is stored.
        if (!WizturnCheckInO2OLib.serviceBound) {
            owner.createServiceConnection();
        } else {
            owner.getAcKey2();
            WizturnCheckInO2OLib.onAgentConnected();
        }
    }
}
