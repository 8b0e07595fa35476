/*
 * Parses the JSON reply to a loc-cache insert request and only logs the outcome: info for a result
 * code of 200, the result's msg for any other code, or the exception text when the reply can't be
 * parsed. Nothing is passed back to ApiRequester.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LocCacheInsertSuccessListener implements Response.Listener<String> {
    final ApiRequester client;

    LocCacheInsertSuccessListener(final ApiRequester apiRequester)
    {
        this.client = apiRequester;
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

            if (result != null && result.getInt("code") == 200)
            {
                BaseLogClient.logger.logInfo(client.tag3, "requestLocCacheInsert() success");
            }
            else
            {
                // Any code other than 200 reaches this line, so a missing msg string throws
                // JSONException into the catch below.
                BaseLogClient.logger.logError(client.tag3, "requestLocCacheInsert() fail=" + result.getString("msg"));
            }
        }
        catch (JSONException e)
        {
            BaseLogClient.logger.logError(client.tag3, "requestLocCacheInsert() JSONException=" + e.getMessage());
        }
    }
}
