/*
 * Logs the message of a failed sendSfOut request under the requester's tag3; unlike the retry
 * variant, it neither removes the client nor resends.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendSfOutErrorListener implements Response.ErrorListener {
    final ApiRequester client;

    SendSfOutErrorListener( final ApiRequester apiRequester)
    {
        this.client = apiRequester;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        BaseLogClient.logger.logError(client.tag3, "sendSfOut() response.err:" + error.getMessage());
    }
}
