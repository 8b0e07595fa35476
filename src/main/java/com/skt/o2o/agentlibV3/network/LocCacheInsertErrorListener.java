/*
 * Logs the error message of a failed loc-cache insert request under the requester's tag3; nothing
 * is retried or reported further.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LocCacheInsertErrorListener implements Response.ErrorListener {
    final ApiRequester client;

    LocCacheInsertErrorListener(final ApiRequester apiRequester)
    {
        this.client = apiRequester;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        BaseLogClient.logger.logError(client.tag3, "requestLocCacheInsert() ErrorListener:" + error.getMessage());
    }
}
