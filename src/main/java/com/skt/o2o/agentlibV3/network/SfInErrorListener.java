/*
 * Logs the Volley error message of a failed sfin request; no state changes and nothing is retried.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SfInErrorListener implements Response.ErrorListener {
    final ApiRequester owner;

    SfInErrorListener(ApiRequester ctx) {
        owner = ctx;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        BaseLogClient.logger.logWarn(owner.tag3, "sendSfIN() response.err:" + error.getMessage());
    }
}
