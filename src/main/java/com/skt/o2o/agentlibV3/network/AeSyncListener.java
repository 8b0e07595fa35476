/*
 * Handles the server reply to a sync4ae request. When the result code is 200, it passes the data
 * object, app id, client id and server time to the data manager's syncSiteAppEvent; otherwise it
 * logs the raw reply. Whatever the outcome, including a parse error, the finally block releases
 * the api key reserved for this request. It then chains a sync4bfp request with the same keys and
 * date string when tryAddPending accepts the client id.
 */
package com.skt.o2o.agentlibV3.network;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the five constructor arguments is kept twice, as given and as a new String with the same
 * text. The copies feed the data manager and the follow-up request, while the original apiKey is
 * the one released through removeClient.
 */
class AeSyncListener implements Response.Listener {
    final ApiRequester owner;
    final String apiKey;
    final String ackey;
    final String appId;
    final String clientId;
    final String date;
    String apiKeyCopy;
    String ackeyCopy;
    String appIdCopy;
    String clientIdCopy;
    String dateCopy;

    AeSyncListener(ApiRequester refer, String arg1, String arg2, String arg3, String arg4, String arg5) {
        owner = refer;
        apiKey = arg1;
        ackey = arg2;
        appId = arg3;
        clientId = arg4;
        date = arg5;

        apiKeyCopy = new String(apiKey);
        ackeyCopy = new String(ackey);
        appIdCopy = new String(appId);
        clientIdCopy = new String(clientId);
        dateCopy = new String(date);
    }

    // call : remove API Key in the dictionary
    // makeup sync data from response and put into DB
    public void parseResponse(String response) {

        JSONObject jsonObject;
        JSONObject result;
        JSONObject jsonData;

        String serverTime;
        try {
            jsonObject = new JSONObject(response);
            result = jsonObject.getJSONObject("result");
            jsonData = jsonObject.getJSONObject("data");

            if (result != null && result.getInt("code") == 200) {
                serverTime = result.getString("serverTime");

                ApiRequester.serviceManager.dataManager.syncSiteAppEvent(jsonData, appIdCopy, clientIdCopy, serverTime);
            } else {
                BaseLogClient.logger.logWithDiv(Log.WARN, response);
            }
            return;

        } catch (JSONException e) {
            BaseLogClient.logger.logWithDiv(Log.WARN, e.getMessage());
            return;
        } finally {
            // The finally block runs after the success branch, the logged failure and the caught
            // JSONException alike, so removeClient is reached on every one of these paths. The
            // sync4bfp follow-up is sent only when tryAddPending returns true.
            owner.removeClient(apiKey);
            if (ApiRequester.prefsStore.tryAddPending(clientIdCopy))
                owner.requestSync4bfp(apiKeyCopy, ackeyCopy, appIdCopy, clientIdCopy, dateCopy);
        }
    }

    @Override
    public void onResponse(Object response) {

        parseResponse((String) response);
    }
}
