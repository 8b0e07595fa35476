/*
 * Reports a failed Volley request by logging the error text under the requester's tag3 and calling
 * handleSyncFailure with the request url.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FallbackErrorListener implements Response.ErrorListener {
    final ApiRequester client;
    final String url;
    String urlCopy;

    FallbackErrorListener(final ApiRequester apiRequester, final String url)
    {
        this.client = apiRequester;
        this.url = url;
        this.urlCopy = new String(url);
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // error may be null here; the log then carries an empty message.
        BaseLogClient.logger.logError(client.tag3, "onErrorResponse() " + (error != null ? error.getMessage() : ""));
        client.handleSyncFailure(urlCopy);
    }
}
