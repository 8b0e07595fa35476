/*
 * Sends a card-register confirmation to the server as a JSON POST and reports the outcome through
 * the NetworkBase callback machinery. The constructor stamps the encoded API key onto the data
 * object, serializes it with Gson and builds the Volley request with its two listeners. Nothing
 * goes out until _execute adds that request to mQueue. The success listener reads the server's
 * code field, and both listeners end by calling sendMsg with a code and a payload.
 */
package com.renrilia.ecard.network.cardRegNew;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.JsonRequestBase;
import com.renrilia.ecard.network.manager.NetworkBase;
import com.renrilia.ecard.network.response.GetRegModCardResponse;
import com.renrilia.ecard.util.EncodingUtil;

import org.json.JSONObject;

public class RegCardConfirmRequest extends NetworkBase {


    private final String TAG = RegCardConfirmRequest.class.getSimpleName();
    private JsonRequestBase mRegisterCardNewRequest = null;
    public static final int TYPE_SEND_CARD = 0;
    public static final int TYPE_RECV_CARD = 1;
	
 

    public RegCardConfirmRequest(Context context, int requestCode, INetworkResponse interfaceCallBack, RegCardConfirmData dataobject) {
        super(context, requestCode, interfaceCallBack);

        // This changes the caller's object, so after construction its apiKey holds the encoded
        // key; it has to happen before toJson or the body would carry no key.
        dataobject.setApiKey(EncodingUtil.getEncKey()) ;

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        String params = gson.toJson(dataobject);
        // params carry the api key, so they are not written to the log
        Log.i(TAG, "params created");
        LogMessageDev("RegCardConfirmRequest params : :" + params);
        mRegisterCardNewRequest = new JsonRequestBase(Request.Method.POST, "https://api.greeting-service.example/domain/rest/v1-2/spceUserMsg/createConfirm.sp",
        		params, createMyReqSuccessListener(), createMyReqErrorListener());
    }

    @Override
    protected void _execute() {
        if (mRegisterCardNewRequest != null) {
            mQueue.add(mRegisterCardNewRequest);
        }
    }

    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogMessageDev("createMyReqSuccessListener");
                int nResult = 1;
                Object data = null ;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getInt throws if code is missing or not numeric, which sends control into
                    // the catch block below.
                    nResult = jsonObj.getInt("code");
                    // Code 0 maps the whole body onto GetRegModCardResponse, and any other code
                    // passes the data string instead; for example {"code":3,"data":"x"} ends in
                    // sendMsg(3, "x").
                    if ( nResult == 0){
                        Gson gson = new Gson();
                        data = (GetRegModCardResponse) gson.fromJson(response.toString(), GetRegModCardResponse.class);
                    }else{
                        data = (String)jsonObj.getString("data");
                    }
                }catch(Exception e){
                    // After an exception this sends 1 here and returns, so the callback runs once.
                    sendMsg(1, e.getMessage());
                    e.printStackTrace();
                    return;
                }
                sendMsg(nResult, data);
                Log.e(TAG, "Request HTTP SUCESS");

            }
        };
    }


    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
			 
                LogMessageDev("createMyReqErrorListener : " + error.getMessage());
                // Transport failures are reported with code 1 and the Volley message, which can be
                // null.
                sendMsg(1, error.getMessage());
                Log.e(TAG, "Request FAILED : " + error);
            }
        };
    }
    /*
     * Deveoper Test Log 
     */
    public void LogMessageDev(String msg){
    }

    
}
