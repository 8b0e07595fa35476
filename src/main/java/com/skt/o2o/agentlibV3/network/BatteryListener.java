/*
 * Handles the battery upload reply by calling deleteBeaconBatteryBefore with the updateTime of the
 * last reading sent, whether the code is 200 or not; a non-200 code also logs msg. A
 * JSONException, such as a missing result object, skips the delete and keeps the rows.
 * batteryReporting is cleared after the try block, so the exception path clears it too.
 */
package com.skt.o2o.agentlibV3.network;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BatteryListener implements Response.Listener {
    final ApiRequester owner;
    final long lastTime;

    BatteryListener(ApiRequester refer, long time) {
        owner = refer;
        lastTime = time;
    }

    public void parseResponse(String response) {
        long time = this.lastTime;

        JSONObject jsonObj;
        JSONObject result;
        try {
            jsonObj = new JSONObject(response);
            result = jsonObj.getJSONObject("result");
            if (result != null && result.getInt("code") == 200) {
                ApiRequester.serviceManager.dataManager.deleteBeaconBatteryBefore(
                        time);
            } else {
                BaseLogClient.logger.logWarn(owner.tag3, "reportBeaconBattery() fail="
                        + result.optString("msg"));

                // 실패 여부와 무관하게 타임은 업데이트
                ApiRequester.serviceManager.dataManager.deleteBeaconBatteryBefore(
                        time);
            }
        } catch (JSONException e) {
            BaseLogClient.logger.logWarn(owner.tag3, "reportBeaconBattery() JSONException="
                    + e.getMessage());
        }

        ApiRequester.batteryReporting = false;
    }

    @Override
    public void onResponse(Object response) {

        parseResponse((String) response);
    }
}
