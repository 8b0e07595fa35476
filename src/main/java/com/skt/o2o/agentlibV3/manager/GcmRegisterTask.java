package com.skt.o2o.agentlibV3.manager;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * Registers the agent for push messages in the background and hands the registration id to the
 * manager as message 8 (null when the registration failed).
 */
class GcmRegisterTask extends AsyncTask<Void, Void, String> {
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    final CheckInManager owner;

    GcmRegisterTask(CheckInManager owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(Void... params) {
        String regId = null;
        try {
            regId = owner.gcm.register(SENDER_ID);
        } catch (IOException e) {
            Log.e("GcmRegisterTask", "register() fail " + e.getMessage());
        }
        CheckInManager.postMessage(8, regId);
        return regId;
    }
}
