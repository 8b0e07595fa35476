/*
 * Parses the reply to a loc-cache update request and always answers CheckInManager with exactly
 * one posted message: 16 when retrieveCount is 0 and 17 otherwise, the same choice the error
 * listener makes. Only a reply whose result code is 200 passes its data object along; a failing
 * code or a JSON error posts null instead.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import com.skt.o2o.agentlibV3.manager.CheckInManager;

import org.json.JSONException;
import org.json.JSONObject;

class LocCacheUpdateSuccessListener implements Response.Listener<String> {
    final ApiRequester client;
    final int initialRetrieveCount;
    /**
     * Set once from the constructor and not changed here; it only selects which of the two
     * messages is posted.
     */
    int retrieveCount;

    LocCacheUpdateSuccessListener(final ApiRequester apiRequester, final int retrieveCount)
    {
        this.client = apiRequester;
        this.initialRetrieveCount = retrieveCount;
        this.retrieveCount = retrieveCount;
    }

    @Override
    public void onResponse(String response)
    {
        parseResponse(response);
    }

    public void parseResponse(String response)
    {
        try
        {
            JSONObject o = new JSONObject(response);
            JSONObject result = o.getJSONObject("result");
            // data is read before the code is checked, so a reply without a data object goes to
            // the catch and posts null even when the code is 200.
            JSONObject data = o.getJSONObject("data");

            if (result != null && result.getInt("code") == 200)
            {
                BaseLogClient.logger.logInfo(client.tag3, "requestLocCacheUpdate() rtrvCnt=" + retrieveCount + " success");
                if(retrieveCount == 0)
                    CheckInManager.postMessage(16, data);
                else
                    CheckInManager.postMessage(17, data);
            }
            else
            {
                BaseLogClient.logger.logError(client.tag3, "requestLocCacheUpdate() rtrvCnt=" + retrieveCount + " fail=" + result.getString("msg"));
                if(retrieveCount == 0)
                    CheckInManager.postMessage(16, null);
                else
                    CheckInManager.postMessage(17, null);
            }
        }
        catch (JSONException e)
        {
            BaseLogClient.logger.logError(client.tag3, "requestLocCacheUpdate() JSONException=" + e.getMessage());
            if(retrieveCount == 0)
                CheckInManager.postMessage(16, null);
            else
                CheckInManager.postMessage(17, null);
        }
    }
}
