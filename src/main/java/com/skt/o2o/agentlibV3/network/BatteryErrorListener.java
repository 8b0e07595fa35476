/*
 * Logs a failed battery upload and clears batteryReporting so the next reportBeaconBattery2 call
 * can send again; the stored readings are kept.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BatteryErrorListener implements Response.ErrorListener {
    final ApiRequester owner;

    BatteryErrorListener(ApiRequester ctx) {
        owner = ctx;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        BaseLogClient.logger.logWarn(owner.tag3, "reportBeaconBattery() ErrorListener:"
                + error.getMessage());
        ApiRequester.batteryReporting = false;
    }
}
