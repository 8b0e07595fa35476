/*
 * Calls the service endpoint either to fetch the user's list of registered stores or to add or
 * remove one, depending on the arguments given to working. working builds a JSON body and posts it
 * with the logged-in user's token in a header. It then parses the reply and records in isMod and
 * updateValue which kind of call was made. onSuccess reads those same fields to decide what to
 * hand the listener, so a second working call on one instance overwrites what the first left for
 * onSuccess.
 */
package com.renrilia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilia.data.StringValue;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestCEORegular extends RequestStringBaseClass {
    
    /**
     * Top-level keys of the request body: the first selects the list query, the second the add or
     * delete call.
     */
    public static final String SERVICE_INTERESTSTORE = "interestStore";
    public static final String SERVICE_INTERESTSTOREMOD = "interestStoreMod";
    /**
     * Values for the gubun field of a modify call; working compares params[0] with them ignoring
     * case to choose isMod.
     */
    public static final String INTERESTSTOREMOD_ADD = "10";
    public static final String INTERESTSTOREMOD_DEL = "20";
    
    JSONObject requestJson;
    /**
     * Set by working and read by onSuccess and by the parsing branch; a params[0] matching neither
     * code leaves it at its previous value, which starts as 0.
     */
    int isMod = 0; //0 : get service // 1 : add // 2 : del
    /**
     * Sent to the listener after a modify call: "1" after an add, "0" after a delete; it changes
     * only when the reply holds both result and resultMsg.
     */
    String updateValue = "0"; // 0 : delete // 1 : update
    
    
    Context mContext;
    
    public RequestCEORegular(Context context){
        mContext = context;
    }

    @Override
    public String getUri(String parameters) {
        return "https://api.rewards.example/api/service";
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        LogUtil.d("onError :::::::: " + errorCode + " :::::::: " + errorMessage);
        if(listener!=null){
            listener.onError(errorCode, errorMessage);
        }
    }

    /**
     * For a list query the string from the base class is forwarded, or -1 with "parsing error"
     * when it is null; for add or delete the argument is ignored and updateValue is sent instead.
     */
    @Override
    public void onSuccess(String value) {
        if(isMod ==0){
            if(listener!=null){
                if (value != null) {
                    listener.onSuccess(value);
                } else {
                    listener.onError(-1, "parsing error");
                }
            }
        }else{
            if(listener!=null){
                listener.onSuccess(updateValue);
            }
        }
    }

    /**
     * With no params the body is {"interestStore": null}; otherwise params[0] is the gubun code
     * and params[1] the store code.
     */
    @Override
    public StringValue working(String... params) {
        
        requestJson = new JSONObject();
        
        if(params.length == 0){
            
            isMod = 0;
            
            try {
                requestJson.put(SERVICE_INTERESTSTORE, JSONObject.NULL);
                
            } catch (Exception e) {
                LogUtil.e(e);
            }
            
        }else{
            
            // Example: params ("10", code) sets isMod to 1 and builds
            // {"interestStoreMod":{"gubun":"10","ceoHpcCode":code}}; with only one param the
            // params[1] access throws inside the try, is logged, and the body goes out as an empty
            // object.
            if(INTERESTSTOREMOD_ADD.equalsIgnoreCase(params[0])){
                isMod = 1;
            }else if(INTERESTSTOREMOD_DEL.equalsIgnoreCase(params[0])){
                isMod = 2;    
            }
            
            try{
                JSONObject tempObject = new JSONObject();
                tempObject.put("gubun", params[0]);
                tempObject.put("ceoHpcCode", params[1]);
                requestJson.put(SERVICE_INTERESTSTOREMOD, tempObject);
            }catch(Exception e){
                LogUtil.e(e);
            }
        }
        
        StringValue value = new StringValue();
        LoginManager loginManager = LoginManager.getInstance(mContext);
        UserData userData = loginManager.getUser();
        
        String token = null;
        
        // With no logged-in user the token stays null and the hpc_aut header is still put with a
        // null value.
        if (userData != null) {
            token = userData.getHPC_AUT();
        }
        
        // Only whether a token exists is logged, never its value.
        LogUtil.d("RequestCEORegular :: token :: " + (token != null ? "****" : null));
        LogUtil.d("RequestCEORegular :: request Json ::" +requestJson.toString());
        LogUtil.d("RequestCEORegular :: =================");

        HashMap<String, String> HeaderMap = new HashMap<String, String>();
        HeaderMap.put("hpc_aut", token);
        String appVersion = HPCUtil.getVersionName(mContext);
        HeaderMap.put("happypointcardapp", appVersion);
        HeaderMap.put("happypointcardapiversion","3");
        
        // Connect and response timeouts are both 10000 ms.
        value = ConnectHttp.requestHttpPost(getUri(""), requestJson.toString(),HeaderMap, 10000, 10000);

        LogUtil.d("RequestCEORegular:: response Code ::" + value.getResultCode());
        LogUtil.d("RequestCEORegular:: response Value ::" + value.getReturnValue());
        LogUtil.d("RequestCEORegular:: =================");

        // 파싱
        if (value == null) {
            value = null;
        }
        else {
            try {
                JSONObject jsonObject = new JSONObject(value.getReturnValue()); 
                JSONArray jsonArray = null;
                // For add or delete, getString throws if result or resultMsg is missing, which
                // lands in the catch, sets code -1 and leaves updateValue unchanged.
                if(isMod!=0){
                    //add + del
                    jsonObject.getString("result");
                    jsonObject.getString("resultMsg");
                    if(isMod == 1){
                        //add
                        updateValue = "1";
                    }
                    else if(isMod == 2){
                        //del
                        updateValue = "0";
                    }
                }else {
                    //getList
                    if(jsonObject.get("rsIntrMcht") instanceof JSONArray){
                        jsonArray = (JSONArray) jsonObject.get("rsIntrMcht");
                    }
                    else if(jsonObject.get("rsIntrMcht") instanceof JSONObject){
                        // A single object is wrapped in a one-element array so the loop below
                        // handles both shapes alike.
                        jsonArray = new JSONArray();
                        jsonArray.put(jsonObject.get("rsIntrMcht"));
                    }
                    ResponseCEORegular mResposneRegular = new ResponseCEORegular();
                    mResposneRegular.result = jsonObject.getString("result");
                    mResposneRegular.dataCt = jsonObject.getString("dataCt");
                    mResposneRegular.resultMsg = jsonObject.getString("resultMsg");
                    mResposneRegular.rsIntrMcht = new ArrayList<ResponseCEORegular.rsIntrMcht>();

                    // If rsIntrMcht is missing, get throws; if it is neither an array nor an
                    // object, jsonArray stays null and length() throws; both end in the catch with
                    // code -1.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject data = (JSONObject)jsonArray.get(i);
                        // Gson fills the entry's fields by matching JSON key names; an element
                        // that is not an object fails the cast and reaches the catch.
                        ResponseCEORegular.rsIntrMcht mRegualrmemberDate = new Gson().fromJson(data.toString(),RequestCEORegular.ResponseCEORegular.rsIntrMcht.class);
                        mResposneRegular.rsIntrMcht.add(mRegualrmemberDate);
                        LogUtil.e("CEO Regular update :  || "+mRegualrmemberDate.mchtNo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure keeps the response body but marks the result code -1.
                value.setResultCode(-1);
            }
        }
        
        return value;
    }
    
    
    /**
     * Shape of the list reply: count, result code and message, and the store entries.
     */
    public class ResponseCEORegular{
        String dataCt;
        String result;
        String resultMsg;
        ArrayList<rsIntrMcht> rsIntrMcht;
        
        /**
         * One registered store; Gson fills these fields from the keys of the same name.
         */
        public class rsIntrMcht{
            
            String brndCd;
            String mchtNm;
            String mchtNo;
            String regDt;
            
        }
        
    }

}
