/*
 * Logs the Volley error message of a failed token registration; nothing is retried and no stored
 * state changes.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GcmRegErrorListener implements Response.ErrorListener {
    final ApiRequester owner;

    GcmRegErrorListener(ApiRequester ctx) {
        owner = ctx;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        BaseLogClient.logger.logWarn(owner.tag3, "sendGcmRegId() response.err:" + error.getMessage());
    }
}
