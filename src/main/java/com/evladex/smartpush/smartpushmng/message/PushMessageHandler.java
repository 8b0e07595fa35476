/*
 * Processes one incoming push delivered as an Intent. It first queues a delivery confirmation when
 * requested, then, if push is enabled, unescapes the message and hands it to the registered event
 * executor or shows it to the user. How it is shown depends on an alarm type, taken from
 * preferences unless the intent's "option" JSON matches a rule in the stored alarm-type config
 * JSON array. The intent is changed along the way ("msg" is replaced, and a dialog retargets it),
 * so later steps see those changes.
 */
package com.evladex.smartpush.smartpushmng.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evladex.smartpush.command.IPushEventExecutor;
import com.evladex.smartpush.entity.GcmConfirmTo;
import com.evladex.smartpush.pushservice.GcmConfirmQueue;
import com.evladex.smartpush.pushservice.GcmConfirmService;
import com.evladex.smartpush.smartpushmng.NotiManager;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.smartpushmng.notification.config.NotiConfig;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {
    private Context mContext;
    private Intent mIntent;

    public PushMessageHandler(Context context, Intent intent){
        mContext = context;
        mIntent = intent;
    }

    /**
     * Confirmation runs before the enabled check, so it is sent even when push is turned off and
     * the method returns early.
     */
    public void handleMessage (){
        String msgTag = mIntent.getStringExtra("msgTag");
        sendConfirmMessage(mIntent);
        boolean isPushEnalbe = SmartPushManager.getInstance().getPushServiceEnable(mContext);
        if (!isPushEnalbe){
            LogWrite.d("PUSH_MANAGER_HANDLER","PushMessageHandler[handleMessage] isPushEnalbe= "+isPushEnalbe);
            return;
        }

        // The unescaped text overwrites the "msg" extra, so the executor, notification and dialog
        // all read the decoded message; a missing "msg" stores null.
        String msg = unescapeMessage(mIntent);
        mIntent.putExtra("msg", msg);

        IPushEventExecutor pushEventExcutor = SmartPushManager.getInstance().getPushEventExcutor();
        // If an executor exists and accepts the command, it runs first and a view is shown only
        // when it asks for one; with no executor or a rejected command the message is always
        // shown.
        if (validatePushEventExcute(pushEventExcutor, mIntent)){
            pushEventExcutor.execute(mContext, mIntent);
            if(pushEventExcutor.isNotificationAfterExecuted(mIntent)){
                dispatchPushView(mIntent, mContext);
            }
        } else {
            dispatchPushView(mIntent, mContext);
        }

        String type = mIntent.getStringExtra("type");
        LogWrite.d("PUSH_MANAGER_HANDLER", "PushMessageHandler[handleMessage] pushType="+type + " ,msg=" + msg+" ,msgTag="+msgTag);
    }

    private String unescapeMessage(Intent intent){
        String msg = null;
        if(intent.getStringExtra("msg") != null){
            msg = intent.getStringExtra("msg");
            msg = Utils.unescape(msg);
        }
        return msg;
    }

    private boolean validatePushEventExcute(IPushEventExecutor excutor, Intent mIntent){
        if(excutor != null && excutor.checkCommand(mIntent)){
            return true;
        }
        return false;
    }

    /**
     * "dialog" opens the popup, "notification" posts a notification, "boss" does both in that
     * order, and any other value shows nothing. Any exception, including a null alarm type failing
     * on equals, is swallowed and every intent extra is logged instead.
     */
    private void dispatchPushView(Intent intent, Context context){
        Preferences pref = new Preferences(context);

        try {
            String alarmType = dicidePushAlarmType(intent, pref);
            LogWrite.d("PUSH_MANAGER_HANDLER", "dispatchPushView/notiType="+alarmType);

            if (alarmType.equals("dialog")){
                callPopupDialog(intent, context);
            } else if(alarmType.equals("notification")){
                NotiManager notiManager = new NotiManager(context);
                notiManager.notify(intent);
            } else if (alarmType.equals("boss")){
                NotiManager notiManager = new NotiManager(context);
                notiManager.notify(intent);
                callPopupDialog(intent, context);
            }
        }catch(Exception e) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Set<String> keys = extras.keySet();

                for (String _key : keys) {
                    LogWrite.d("PUSH_MANAGER_HANDLER", "key=" + _key + " : " + extras.get(_key));
                }
            }
        }
    }

    /**
     * The same intent is retargeted at the registered dialog activity, so it keeps all push
     * extras; NEW_TASK lets Android start an activity from a context that is not an Activity. With
     * no dialog class registered nothing opens.
     */
    private void callPopupDialog(Intent intent, Context context){
        Class dialogView = SmartPushManager.getInstance().getPopupDialogView();
        if (dialogView != null){
            intent.setClass(context, dialogView);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            LogWrite.d("PUSH_MANAGER_HANDLER","PushMessageHandler[callPopupDialog] fail because dialogView is null");
        }
    }

    //확인메시지 전송
    private void sendConfirmMessage(Intent intent){
        String confirmUse = null;

        // A missing "confirmUse" counts as "n"; only an exact lowercase "y" starts the confirm
        // service.
        if (mIntent.getStringExtra("confirmUse") == null){
            confirmUse = "n";
        } else {
            confirmUse = mIntent.getStringExtra("confirmUse");
        }
        LogWrite.i("GCM_RESPONSE", "PushMessageHandler[sendConfirmMessage] confirmUse="+confirmUse);
        //y 이면 전송
        if (confirmUse.equals("y")){
            LogWrite.i("GCM_RESPONSE", "PushMessageHandler[sendConfirmMessage] start service");
            startGcmConfirmService(intent);
        }
    }
    //서비스 실행
    private void startGcmConfirmService(Intent intent){
        Intent i = new Intent(mContext, GcmConfirmService.class);
        LogWrite.i("bad","핸들러 에서 스타트 서비스 실행함.");
        String msgTag = intent.getStringExtra("msgTag");
        // The entry, with a retry count of zero, is queued before startService is called, so it is
        // already waiting when the service starts.
        GcmConfirmQueue.offer(makeGcmConfirmTo(msgTag));
        mContext.startService(i);

    }
    private GcmConfirmTo makeGcmConfirmTo(String msgTag){
        GcmConfirmTo to = new GcmConfirmTo();
        to.setMsgTag(msgTag);
        to.setRetryCount(0);
        return to;
    }
    //옵션값을 이용하여 알람 타입 결정
    private String dicidePushAlarmType(Intent intent, Preferences preferences){
        // The preference value is returned unchanged when there are no extras, no "option" extra,
        // or no rule matches.
        String alarmType = preferences.getAlarmType();
        Bundle extras = intent.getExtras();
        Set<String> keys = null;
        boolean isFind = false;

        if (extras != null) {
             keys = extras.keySet();

             for (String _key : keys) {
                 if (_key.equals("option")){
                     List<NotiConfig> notiConfig = getAlarmTypeList();

                     Map<String, Object> options = getOptionMap(intent.getStringExtra("option"));

                     // The first option whose key and value both equal a rule's key and value
                     // decides the type, and isFind stops the search. HashMap order is
                     // unspecified, so if two options each match a rule the winner is not fixed;
                     // among rules, the earlier array entry wins. Example: option {"grade":"vip"}
                     // with rule {"key":"grade","value":"vip","alarmType":"dialog"} gives
                     // "dialog".
                     for (String optionKey : options.keySet()) {
                         if (!isFind) {
                             for (NotiConfig config : notiConfig) {
                                 if (config.getKey().equals(optionKey)) {
                                     if (config.getValue().equals(options.get(optionKey))) {
                                         alarmType = config.getAlarmType();
                                         isFind = true;
                                         break;
                                     }
                                 }
                             }
                         } else {
                             break;
                         }
                     }
                 }
             }
        }

        Log.i("PushMessageHandler", "dicide notification type=" +alarmType);
        return alarmType;
    }

    /**
     * A null or empty stored config gives an empty list, so matching finds nothing.
     */
    private List<NotiConfig> getAlarmTypeList(){
        Preferences preferences = new Preferences(mContext);
        String alarmTypeConfig = preferences.getAlarmTypeConfig();

        List<NotiConfig> notiConfigs = new ArrayList<NotiConfig>();

        try{
            if (alarmTypeConfig != null && !alarmTypeConfig.equals("")){
                notiConfigs = getJsonStrToNotiConfigs(alarmTypeConfig);
            }
        } catch (Exception e){
            Log.e("GCM_RESPONSE","PushMessageHandler / getAlarmTypeList Exception="+e.getMessage());
            e.printStackTrace();
        }
        return notiConfigs;
    }

    /**
     * Entries are read in array order; a JSONException stops the loop but keeps what was parsed,
     * so if the second of three entries lacks "alarmType" only the first rule is returned. Text
     * that is not a JSON array gives an empty list.
     */
    private List<NotiConfig> getJsonStrToNotiConfigs(String alarmTypeConfig){
        List<NotiConfig> list = new ArrayList<NotiConfig>();
        try {
            JSONArray jsonArray = new JSONArray(alarmTypeConfig);
            for (int index=0; index<jsonArray.length(); index++){
                NotiConfig notiConfig = getNotiConfigFromJsonObject(jsonArray.get(index).toString());
                list.add(notiConfig);
            }
        } catch (JSONException e) {
            Log.e("GCM_RESPONSE","PushMessageHandler / getJsonStrToNotiConfigs JSONException="+e.getMessage());
        }
        return list;
    }

    /**
     * A missing "alarmType", "key" or "value" throws JSONException to the caller; values are
     * stored as strings, so 3 becomes "3".
     */
    private NotiConfig getNotiConfigFromJsonObject(String notiConfigJson) throws JSONException {
        NotiConfig notiConfig = new NotiConfig();
        JSONObject jo = new JSONObject(notiConfigJson);

        notiConfig.setAlarmType(jo.get("alarmType").toString());
        notiConfig.setKey(jo.get("key").toString());
        notiConfig.setValue(jo.get("value").toString());

        return notiConfig;
    }
    /**
     * Values are read with getString so they compare against the rules' string values; text that
     * is not a JSON object yields an empty map.
     */
    private Map<String,Object> getOptionMap(String options){
        Map<String,Object> optionsMap = new HashMap<String, Object>();

        try {
            JSONObject keyJson = new JSONObject(options);

            Iterator<String> keyItr = keyJson.keys();
            while (keyItr.hasNext()){
                String key = (String)keyItr.next();
                String value = keyJson.getString(key);
                optionsMap.put(key, value);
            }
        } catch (JSONException e){
            Log.e("GCM_RESPONSE","PushMessageHandler / getOptionMap JSONException="+e.getMessage());
        }
        return optionsMap;
    }
}
