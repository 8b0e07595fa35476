package com.evladex.smartpush.smartpushmng.auth;

import android.content.Context;

import com.evladex.mobile.datamanager.http.manager.BPMessage;
import com.evladex.mobile.datamanager.http.manager.IBPHandler;
import com.evladex.mobile.datamanager.http.parser.Parser;
import com.evladex.mobile.datamanager.http.request.BPHttpRequest;
import com.evladex.mobile.datamanager.http.request.HeaderInfo;
import com.evladex.smartpush.entity.PushTo;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.servermodel.parser.AuthParser;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReAuthModel {
    private IPushServerInterface mServerInterface;
    private Context mContext;

    public ReAuthModel(Context context, IPushServerInterface sourceCallBackListener){
        mContext = context;
        mServerInterface = sourceCallBackListener;
    }

    /**
     * Reads the stored app key and posts it to the auth endpoint. The result reaches
     * mServerInterface asynchronously, and the auth key is saved only on a "200" response, before
     * mServerInterface is told.
     */
    public void sendAuthRequest(){
        Preferences preferences = new Preferences(mContext);
        String appKey = preferences.getAppKey();
        JSONObject jo = new JSONObject();

        // If put throws, the request still goes out with whatever the object holds at that point.
        try {
            jo.put("appkey", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendProc(mContext, jo.toString(), "/auth/sendAuthClient", new AuthParser(), null);
    }

    /**
     * The param argument is never read here.
     */
    private void sendProc(Context context, String msg, String url, Parser parser, Object param){
        //메시지
        HashMap<String, String> hashValue = new HashMap<String, String>();
        hashValue.put("msg", msg);

        //헤더설정
        HeaderInfo headers = new HeaderInfo();
        headers.setAccept("application/json;");
        headers.setCharSet("UTF-8");

        BPHttpRequest request = new BPHttpRequest();
        // The target is the configured server base URL with url appended, so url must start with a
        // slash. The parser and listener are attached before excute_post starts the request.
        request.setInjectParser(parser);
        request.setOnResponseListener(new IBPHandler() {

            @Override
            public void handleMessage(BPMessage msg){
                // what 0 means parsed success, 1 and 2 are failures. They are reported as codes
                // "00002" and "00003" with the error text. Any other value is ignored.
                switch(msg.what){
                    case 0:
                        if (msg.obj != null && ((PushTo)msg.obj).getCode() != null){
                            // The key is stored before the caller is told the server code, so a
                            // caller that reads the key right away sees the new one. Only a "200"
                            // answer replaces it.
                            if (((PushTo)msg.obj).getCode().equals("200")){
                                // This cast assumes the parsed data is a String; any other type
                                // throws ClassCastException in the handler.
                                String authKey = (String)((PushTo)msg.obj).getData();
                                saveAuthKey(authKey, mContext);
                            }
                            mServerInterface.sendResult(((PushTo) msg.obj).getCode(), null);
                        }
                        break;
                    case 1:
                        mServerInterface.sendResult("00002", msg.errorMsg);
                        break;
                    case 2:
                        mServerInterface.sendResult("00003", msg.errorMsg);
                        break;
                }
            }
        });
        request.excute_post(Utils.getSmartPushServerUrl(context)+url, hashValue, headers);
    }
    private void saveAuthKey(String authKey, Context context){
        Preferences preferences = new Preferences(context);
        preferences.setAuthKey(authKey);
    }
}
