/*
 * Posts a new card registration to the server's create endpoint and hands the result to the
 * callback layer in NetworkBase. Construction sets the encoded API key on the RegCardDataNew
 * object, turns it into JSON and prepares a Volley POST with success and error listeners; _execute
 * then queues it on mQueue. A body with code 0 is mapped onto RegCardResponseNew, any other code
 * reports its data string, and parse or transport failures report code 1.
 */
package com.renrilia.ecard.network.cardRegNew;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrilia.ecard.network.cardRegNew.response.RegCardResponseNew;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.JsonRequestBase;
import com.renrilia.ecard.network.manager.NetworkBase;
import com.renrilia.ecard.util.EncodingUtil;

import org.json.JSONObject;

public class RegCardNewRequest extends NetworkBase {
    private final String TAG = RegCardNewRequest.class.getSimpleName();

    public static final int TYPE_SEND_CARD = 0;
    public static final int TYPE_RECV_CARD = 1;
    private JsonRequestBase mRegCardConfirmRequest = null;
 

    public RegCardNewRequest(Context context, int requestCode, INetworkResponse interfaceCallBack, RegCardDataNew dataobject) {
        super(context, requestCode, interfaceCallBack);

        // This must run before toJson, since the key is read from the object when the body is
        // built, and the caller's object keeps the key afterwards.
        dataobject.setApiKey(EncodingUtil.getEncKey()) ;

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        String params = gson.toJson(dataobject);
        // params carry the api key, so they are not written to the log
        Log.i(TAG, "params created");
        LogMessageDev("RegCardNewRequest params : " + params);
        mRegCardConfirmRequest = new JsonRequestBase(Request.Method.POST, "https://api.greeting-service.example/domain/rest/v1-2/spceUserMsg/create.sp",
                params, createMyReqSuccessListener(), createMyReqErrorListener());
    }

    @Override
    protected void _execute() {
        // Adding the request to the queue is what starts the network call; building the object
        // alone sends nothing.
        if (mRegCardConfirmRequest != null) {
            mQueue.add(mRegCardConfirmRequest);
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
                    // A missing or non-integer code throws here, so the catch path reports failure
                    // with the exception message.
                    nResult = jsonObj.getInt("code");
                    if ( nResult == 0){
                        Gson gson = new Gson();
                        data = (RegCardResponseNew) gson.fromJson(response.toString(), RegCardResponseNew.class);
                    }else{
                        // For non-zero codes the data field must be present, or getString throws;
                        // for example {"code":2,"data":"busy"} becomes sendMsg(2, "busy").
                        data = (String)jsonObj.getString("data");
                    }	
                }catch(Exception e){
                    // On exception the callback is sent here only, as a failure.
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
                // Network errors, HTTP error statuses and timeouts all arrive here as code 1, and
                // the message may be null.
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
