/*
 * Logs the outcome of a sfin request: code 200 in the result object logs success, and any other
 * code logs the server's msg. Parse errors, including a missing result, code or msg, are caught
 * and logged, so the reply never changes stored state.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SfInListener implements Response.Listener {
    final ApiRequester owner;

    SfInListener(ApiRequester ctx) {
        owner = ctx;
    }

    public void parseResponse(String response) {

        JSONObject jobj = null;
        JSONObject result = null;

        try {
            jobj = new JSONObject(response);
            result = jobj.getJSONObject("result");

            if (result != null && result.getInt("code") == 200) {
                BaseLogClient.logger.logInfo(owner.tag3, "sendSfIN() success");
            } else {
                BaseLogClient.logger.logWarn(owner.tag3, "sendSfIN() fail="
                        + result.getString("msg"));
            }
        } catch (JSONException e) {
            BaseLogClient.logger.logWarn(owner.tag3, "sendSfIN() JSONException=" + e.getMessage());
        }

    }

    @Override
    public void onResponse(Object response) {

        parseResponse((String) response);
    }
}
