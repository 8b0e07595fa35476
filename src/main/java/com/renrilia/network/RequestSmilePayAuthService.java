/*
 * Posts a fixed {"service":"st"} body with the signed-in user's hpc_aut header and checks the
 * reply's rpsCd. Any rpsCd other than "00" sets result code -1, with a message from
 * HPCUtil.getSmilePayErrParsing as the return value, and the base task passes that message to
 * listener.onError. A "00" reply keeps the result from ConnectHttp and reaches listener.onSuccess
 * as the raw JSON when its code is HTTP 200.
 */
package com.renrilia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilia.data.SmilePayServiceResData;
import com.renrilia.data.StringValue;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestSmilePayAuthService extends RequestStringBaseClass {
	/**
	 * Used for the LoginManager lookup and for building the error message.
	 */
	Context mContext;
	
	public RequestSmilePayAuthService(Context con) {
		mContext = con;
	}
	
	@Override
	public String getUri(String params) {
		return "https://api.example/api/smilepay";
	}

	@Override
	public void onError(int error_code, String error_message) {

		LogUtil.d("onError :::::::: " + error_code + " :::::::: " + error_message);
		if(listener != null){
			listener.onError(error_code, error_message);
		}
	}

	@Override
	public void onSuccess(String response) {
		if(listener != null){
			if(response != null){
				listener.onSuccess(response);
			}else{
				listener.onError(-1, "parsing error");
			}
		}
	}

	@Override
	public StringValue working(String... string) {
		LogUtil.d("RequestSmilePayAuthService START============================");
		StringValue responseValue = new StringValue();

		try{
			//Auth 받아오기
			UserData userData = LoginManager.getInstance(mContext).getUser();
			// With no signed-in user, the hpc_aut header is sent with a null value.
			String auth = null;
			if(userData != null){
				auth = userData.getHPC_AUT();
			}

			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("hpc_aut", auth);
			headers.put("happypointcardapiversion", "3");

			JSONObject jsonContent = new JSONObject();

			jsonContent.put("service", "st");
			
			LogUtil.d("REQUEST JSON :: " + jsonContent.toString());
			
			responseValue = ConnectHttp.requestHttpPost(getUri(""), jsonContent.toString(), headers,
					10000, 10000); 

			// A response object without a body is handled the same way as no response at all.
			if(responseValue != null && responseValue.getReturnValue() != null){
				LogUtil.d("RequestSmilePayAuthService :: response Data ::");
				LogUtil.d(responseValue.getResultCode() + "");
				LogUtil.d(responseValue.getReturnValue() + "");
				
				Gson gson = new Gson();
				SmilePayServiceResData smilePayServiceResData = gson.fromJson(responseValue.getReturnValue(), SmilePayServiceResData.class);
				
				// The empty branch leaves the HTTP result untouched, so a "00" body passes through
				// as it arrived.
				if("00".equalsIgnoreCase(smilePayServiceResData.rpsCd)){
				}else {
					responseValue.setResultCode(-1);
					responseValue.setReturnValue(HPCUtil.getSmilePayErrParsing(mContext, smilePayServiceResData.rpsDtlCd));
				}
				
			}else{
				LogUtil.d("RequestSmilePayAuthService 전달받은 값이 없음. 오류");
				if(responseValue == null){
					responseValue = new StringValue();
				}
				responseValue.setResultCode(-1);
				responseValue.setReturnValue(null);
			}

		}catch(Exception e){
			LogUtil.e("RequestSmilePayAuthService Exception");
			e.printStackTrace();
			
			// An empty body makes Gson return null, and reading rpsCd then throws into this catch,
			// which also ends in -1 with a null value.
			responseValue.setResultCode(-1);
			responseValue.setReturnValue(null);
		}

		return responseValue;
	}
}
