/*
 * Sends a password (otcPwd) together with a caller-supplied smilepay_aut token under service "otc"
 * and classifies the reply. Success requires both rpsCd "00" and rpsDtlCd "0000". Any other reply
 * sets result code -1 but keeps the raw response body, so the base task passes that JSON to
 * listener.onError as the message, where the detail code can be compared with the constants
 * declared here. Empty arguments, a missing body or any exception give -1 with a null value.
 */
package com.renrilia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilia.data.SmilePayOTCServiceResData;
import com.renrilia.data.StringValue;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestSmilePayOTCService extends RequestStringBaseClass {
	Context mContext;
	/**
	 * Detail codes exposed for comparison with rpsDtlCd; this class itself only tests "0000".
	 */
	public static final String SMILE_PAPY_RES_CODE_INIT_PASSWORD 	= "9004";
	public static final String SMILE_PAPY_RES_CODE_WRONG_PASSWORD 	= "5301";
	public static final String SMILE_PAPY_RES_CODE_UPDATE_ENCRYPTION 	= "9022";
	
	public RequestSmilePayOTCService(Context con) {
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
		LogUtil.d("RequestSmilePayOTCService START============================");
		StringValue responseValue = new StringValue();
		
		try{
			// Two arguments are expected: string[0] is the password and string[1] the token. A
			// single argument makes string[1] throw, and the catch below turns that into -1.
			if (string != null && string.length > 0){
				String otcPwd 	  = string[0];
				String smilepay_aut = string[1];
				//Auth 받아오기
				UserData userData = LoginManager.getInstance(mContext).getUser();
				String auth = null;
				if(userData != null){
					auth = userData.getHPC_AUT();
				}
				
				HashMap<String, String> headers = new HashMap<String, String>();
				// auth stays null when no user is signed in.
				headers.put("hpc_aut", auth);
				headers.put("happypointcardapiversion", "3");
				
				JSONObject jsonContent = new JSONObject();
				
				jsonContent.put("service", "otc");
				jsonContent.put("otcPwd", 	otcPwd);
				jsonContent.put("keyVerVal", "1");
				jsonContent.put("smilepay_aut", smilepay_aut);
				
				responseValue = ConnectHttp.requestHttpPost(getUri(""), jsonContent.toString(), headers,
						10000, 10000); 
				
				if(responseValue != null && responseValue.getReturnValue() != null){
					LogUtil.d("RequestSmilePayOTCService :: response Data ::");
					LogUtil.d(responseValue.getResultCode() + "");
					LogUtil.d(responseValue.getReturnValue() + "");
					
					Gson gson = new Gson();
					SmilePayOTCServiceResData smilePayServiceResData = gson.fromJson(responseValue.getReturnValue(), SmilePayOTCServiceResData.class);
					
					// Both codes must match, so a reply such as rpsCd "00" with rpsDtlCd "0002"
					// counts as a failure.
					if("00".equalsIgnoreCase(smilePayServiceResData.rpsCd) && "0000".equalsIgnoreCase(smilePayServiceResData.rpsDtlCd)){
					}else {
						// The return value is not replaced here, unlike the other payment
						// requests, so the error path carries the server's JSON.
						responseValue.setResultCode(-1);
					}
				}else{
					LogUtil.d("RequestSmilePayOTCService 전달받은 값이 없음. 오류");
					if(responseValue == null){
						responseValue = new StringValue();
					}
					responseValue.setResultCode(-1);
					responseValue.setReturnValue(null);
				}
			}else{
				// Reached for a null or empty argument array; the base task reports it through
				// onError with a null message.
				responseValue.setResultCode(-1);
				responseValue.setReturnValue(null);
			}

		}catch(Exception e){
			LogUtil.e("RequestSmilePayOTCService Exception");
			e.printStackTrace();
			
			// Gson returning null for an empty body also ends up here.
			responseValue.setResultCode(-1);
			responseValue.setReturnValue(null);
		}
		
		return responseValue;
	}
}
