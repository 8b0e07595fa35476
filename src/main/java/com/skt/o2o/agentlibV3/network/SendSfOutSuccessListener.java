/*
 * Parses the reply to a sendSfOut request and only logs: success for a result code of 200, the
 * result's msg for any other code, or the exception message when the JSON can't be read. No state
 * is changed, and ApiRequester is used only for its tag3.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SendSfOutSuccessListener implements Response.Listener<String> {
    final ApiRequester client;

    SendSfOutSuccessListener(final ApiRequester apiRequester)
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
                BaseLogClient.logger.logInfo(client.tag3, "sendSfOut() success");
            }
            else
            {
                BaseLogClient.logger.logError(client.tag3, "sendSfOut() fail=" + result.getString("msg"));
            }
        }
        catch (JSONException e)
        {
            BaseLogClient.logger.logError(client.tag3, "sendSfOut() JSONException=" + e.getMessage());
        }
    }
}
