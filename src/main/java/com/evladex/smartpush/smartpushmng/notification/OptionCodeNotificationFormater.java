/*
 * Gives each distinct code found in a push's option JSON its own notification id, so pushes with
 * the same code share one id. The code field name comes from preferences; the code-to-id map and
 * the last id are static, held only in memory and shared by all instances, and the advance and
 * reset calls do nothing.
 */
package com.evladex.smartpush.smartpushmng.notification;

import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionCodeNotificationFormater implements NotificationFormater{
    private static HashMap<String, Integer> codes = new HashMap<String, Integer>();
    private static int lastIndex = 1;

    @Override
    public int getNotiNum(Intent intent, Context context) {
        Preferences preferences = new Preferences(context);
        String codeName = preferences.getCodeNotificationStr();
        String option = intent.getStringExtra("option");
        String receiveCode = getCode(option, codeName);
        int returnCode = 0;

        // An unseen code takes the next id; since lastIndex starts at 1, the first code gets 2 and
        // the next new one 3. A missing option, bad JSON or a missing field yields the code "",
        // which then shares a single id.
        if (codes.get(receiveCode)!=null){
            returnCode = codes.get(receiveCode);
        } else {
            lastIndex = lastIndex+1;
            codes.put(receiveCode, lastIndex);
            returnCode = lastIndex;
        }
        return returnCode;
    }

    @Override
    public void afterGetNotinum(Context context) {
    }

    @Override
    public void cancleNotiNum(Context context) {

    }

    private String getCode(String option, String codeName){
        String code = "";
        if(option != null){
            try {
                JSONObject jo = new JSONObject(option);
                if(jo.get(codeName).toString() != null){
                    code = (String)jo.get(codeName).toString();
                }
            } catch (JSONException e){
                LogWrite.e("OptionCodeNotificationFormater", "json parsion errorl");
                e.printStackTrace();
            }
        }
        return code;
    }
}
