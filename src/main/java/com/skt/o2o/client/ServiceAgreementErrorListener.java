/*
 * Volley error callback for the service-agreement request; it only logs the failure, so a failed
 * agreement upload never reaches the app's init-error callback.
 */
package com.skt.o2o.client;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ServiceAgreementErrorListener implements Response.ErrorListener {

    final WizturnCheckInO2OLib lib;

    ServiceAgreementErrorListener(WizturnCheckInO2OLib lib) {
        this.lib = lib;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(WizturnCheckInO2OLib.logTag,	"sendServiceAgreement() onErrorResponse:" + error.getMessage());
    }

}
