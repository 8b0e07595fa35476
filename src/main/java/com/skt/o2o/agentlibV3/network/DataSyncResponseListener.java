/*
 * Handles the string reply to a data-sync request made through ApiRequester. When the result code
 * is 200, it hands the data object and server time to the data manager, then asks the requester
 * for the follow-up rssi sync with the same url, body, header and tag. Any other code, or JSON
 * that can't be parsed, is logged and reported through handleSyncFailure with the tag.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class DataSyncResponseListener implements Response.Listener<String> {
    final ApiRequester client;
    final String url, body, header, tag, token;
    /**
     * Copies of the constructor arguments; parseResponse passes these copies on, not the original
     * fields.
     */
    String urlCopy, bodyCopy, headerCopy, tagCopy, tokenCopy;

    DataSyncResponseListener(final ApiRequester apiRequester, final String url, final String body,
                             final String header, final String tag, final String token)
    {
        this.client = apiRequester;
        this.url = url;
        this.body = body;
        this.header = header;
        this.tag = tag;
        this.token = token;
        this.urlCopy = new String(url);
        this.bodyCopy = new String(body);
        this.headerCopy = new String(header);
        this.tagCopy = new String(tag);
        this.tokenCopy = new String(token);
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
            // Both keys must hold objects; if either is missing, JSONException takes the failure
            // path even when the code would have been 200.
            JSONObject result = o.getJSONObject("result");
            JSONObject data = o.getJSONObject("data");

            if (result != null && result.getInt("code") == 200)
            {
                ApiRequester.serviceManager.dataManager.syncBeaconFencePlace(data, headerCopy, tagCopy, result.getString("serverTime"));
                client.requestSync4rssi(urlCopy, bodyCopy, headerCopy, tagCopy);
            }
            else
            {
                BaseLogClient.logger.logWithDiv(5, response);
                client.handleSyncFailure(tagCopy);
            }
        }
        catch (JSONException e)
        {
            BaseLogClient.logger.logWithDiv(5, e.getMessage());
            client.handleSyncFailure(tagCopy);
        }
    }

}
