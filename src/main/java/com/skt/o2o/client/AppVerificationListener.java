/*
 * Handles the app-verification server reply. On result code 200 it extracts the client and app ids
 * from the data object and then passes the whole reply on to be stored. Any other result code, and
 * any JSON failure, is reported as an init error.
 */
package com.skt.o2o.client;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AppVerificationListener implements Response.Listener {

    final WizturnCheckInO2OLib lib;

    AppVerificationListener(WizturnCheckInO2OLib lib) {
        this.lib = lib;
    }

    public void handleAppResponse(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            JSONObject result = jo.getJSONObject("result");
            // getJSONObject throws when "data" is absent, so a reply without it falls into the
            // catch and reports 2998 instead of the server's own code.
            JSONObject data = jo.getJSONObject("data");
            if (result != null) {
                if (result.getInt("code") == 200) {
                    lib.extractClientId2(data);
                    lib.extractAppId2(data);
                    lib.initAppData2(response);
                } else {
                    // server result codes are reported in the 2xxx error range
                    lib.notifyInitError(result.getInt("code") + 2000, result.getString("msg"));
                }
            }
        } catch (JSONException e) {
            Log.e(WizturnCheckInO2OLib.logTag, "getAppVerfication() JSONError:" + e.getMessage());
            lib.notifyInitError( 2998, e.toString());
        }
    }

    @Override
    public void onResponse(Object response) {
        handleAppResponse( (String) response);
    }
}
