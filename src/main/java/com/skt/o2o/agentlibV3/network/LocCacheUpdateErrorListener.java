/*
 * Handles a failed loc-cache update request. It logs the HTTP status code when the error carries a
 * response body, or the error's class name otherwise. It then posts message 16 to CheckInManager
 * when retrieveCount is 0, or 17 for any other count, always with null data.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.skt.o2o.agentlibV3.manager.CheckInManager;

class LocCacheUpdateErrorListener implements Response.ErrorListener {
    final ApiRequester client;
    final int initialRetrieveCount;
    int retrieveCount;

    LocCacheUpdateErrorListener(final ApiRequester apiRequester, final int retrieveCount)
    {
        this.client = apiRequester;
        this.initialRetrieveCount = retrieveCount;
        this.retrieveCount = retrieveCount;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        NetworkResponse networkResponse = error.networkResponse;
        if ( networkResponse != null && networkResponse.data != null )
        {
            BaseLogClient.logger.logError(client.tag3, "requestLocCacheUpdate() rtrvCnt=" + retrieveCount + " ErrorListener statusCode=" + networkResponse.statusCode);
        }
        else
        {
            // Without a response body there is no status code, so the simple class name of the
            // Volley error becomes the logged message.
            String errorString = error.getClass().getSimpleName();
            BaseLogClient.logger.logError(client.tag3, "requestLocCacheUpdate() rtrvCnt=" + retrieveCount + " ErrorListener msg=" + errorString);
        }

        if(retrieveCount==0) {
            CheckInManager.postMessage(16, null);
        } else {
            CheckInManager.postMessage(17, null);
        }
    }
}
