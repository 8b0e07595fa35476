/*
 * Handles the regToken reply. A result code of 200 logs success and calls
 * updateAppInstallNoti2(appId, true), while any other code logs the server's msg field. A reply
 * that is not JSON, or that lacks result, code or msg, ends in the JSONException log and changes
 * nothing stored.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class GcmRegListener implements Response.Listener {
    final ApiRequester owner;
    final String appId;
    String appIdCopy;


    GcmRegListener(ApiRequester ctx, String arg2) {
        owner = ctx;
        appId = arg2;
        appIdCopy = new String(appId);
    }

    public void parseResponse(String response) {

        JSONObject jsonObj;
        JSONObject result;
        try {
            jsonObj = new JSONObject(response);
            result = jsonObj.getJSONObject("result");
            if (result != null && result.getInt("code") == 200) {
                BaseLogClient.logger.logInfo(owner.tag3, "sendGcmRegId() pkg="
                        + appIdCopy + " success");
                ApiRequester.serviceManager.dataManager.updateAppInstallNoti2(appIdCopy,
                        true);
            } else {
                BaseLogClient.logger.logWarn(owner.tag3, "sendGcmRegId() fail="
                        + result.getString("msg"));
            }
        } catch (JSONException e) {
            BaseLogClient.logger.logWarn(owner.tag3, "sendGcmRegId() JSONException=" + e.getMessage());
        }

    }

    @Override
    public void onResponse(Object response) {

        parseResponse((String) response);
    }
}
