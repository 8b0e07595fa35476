/*
 * Posts the user id, card number and a timestamp as form parameters to the shopping endpoint, then
 * maps the JSON reply onto ResponseCelectoryCntData with Gson. setRequestCelectoryCntData must run
 * before working, which reads userId and hpcCardNo. working keeps the parsed reply in a field, and
 * onSuccess passes that field to the listener, ignoring its string argument.
 */
package com.renrilia.network;

import android.util.Base64;

import com.google.gson.Gson;
import com.renrilia.data.RequestCelectoryCntData;
import com.renrilia.data.ResponseCelectoryCntData;
import com.renrilia.data.StringValue;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestCelectoryCnt extends RequestStringBaseClass {

    String userId, hpcCardNo;
    RequestCelectoryCntData mRequestCelectoryCntData;
    ResponseCelectoryCntData mResponseCelectoryCntData;

    /**
     * Keeps the raw values for working and also wraps them in a RequestCelectoryCntData that
     * getJSonParameters serializes.
     */
    public void setRequestCelectoryCntData(String userid, String hpc_card) {
        userId = userid;
        hpcCardNo = hpc_card;
        mRequestCelectoryCntData = new RequestCelectoryCntData(userid, hpc_card);
    }

    @Override
    public String getUri(String parameters) {
        return "https://m.mall.example/app/common/shoppingCnt.sc";
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        listener.onError(errorCode, errorMessage);
    }

    @Override
    public void onSuccess(String data) {
        listener.onSuccess(mResponseCelectoryCntData);
    }

    @Override
    public StringValue working(String... parameters) {

        // Each value is Base64-encoded twice, the Base64 text being encoded again; Base64.DEFAULT
        // wraps long output and ends it with a line break.
        String strUserid = Base64.encodeToString(Base64.encodeToString(userId.getBytes(), Base64.DEFAULT).getBytes(), Base64.DEFAULT);
        String strHpcCard = Base64.encodeToString(Base64.encodeToString(hpcCardNo.getBytes(), Base64.DEFAULT).getBytes(), Base64.DEFAULT);

        Date d = new Date();
        // Gives 14 digits, year through second, on a 24-hour clock in device local time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTimeStamp = formatter.format(d);
        strTimeStamp = Base64.encodeToString(Base64.encodeToString(strTimeStamp.getBytes(), Base64.DEFAULT).getBytes(), Base64.DEFAULT);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
        params.add(new BasicNameValuePair("userid", strUserid));
        params.add(new BasicNameValuePair("hpc_card", strHpcCard));
        params.add(new BasicNameValuePair("timestamp", strTimeStamp));

        StringValue value = ConnectHttp.requestHttpPost(getUri(""), params, 10 * 1000, 10 * 1000);
        // Parsing an absent or invalid body yields null rather than throwing.
        mResponseCelectoryCntData = parsing(value.getReturnValue());

        // A null reply becomes code -1 with a fixed message; otherwise any errcode other than "00"
        // is turned into an int result code, with errmsg as the body.
        if (mResponseCelectoryCntData == null) {
            value.setResultCode(-1);
            value.setReturnValue("데이터가 정상적이지 않습니다.(-1)");
        } else {
            if (!"00".equalsIgnoreCase(mResponseCelectoryCntData.errcode)) {
                value.setResultCode(HPCUtil.convertToIntFromString(mResponseCelectoryCntData.errcode));
                value.setReturnValue(mResponseCelectoryCntData.errmsg);
            }
        }
        return value;
    }

    protected String getJSonParameters() {
        Gson gson = new Gson();
        String data = gson.toJson(mRequestCelectoryCntData);
        LogUtil.e("getJsonParameter :: " + data);
        return data;
    }

    /**
     * Gson returns null for a null string, and a syntax error is caught, so callers only need to
     * test for null.
     */
    private ResponseCelectoryCntData parsing(String data) {
        LogUtil.e("response Data :: " + data);
        ResponseCelectoryCntData response = null;

        try {
            Gson gson = new Gson();
            response = gson.fromJson(data, ResponseCelectoryCntData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

}
