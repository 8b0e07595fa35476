/*
 * Runs the join, lookup, post-join lookup or termination operation selected by the code in
 * string[0]. It posts {"service":"sp","code":...,"smilepay_aut":...} with the user's hpc_aut
 * header. The reply counts as success when rpsCd is "00" and rpsDtlCd is "0000", and for
 * SMILE_PAY_SERVICE_JOIN "0002" is also accepted. A failed reply becomes result code -1 with the
 * text from HPCUtil.getSmilePayErrParsing, which the base task sends to listener.onError. A
 * passing reply keeps the HTTP result and reaches onSuccess as raw JSON when its code is 200.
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

public class RequestSmilePayService extends RequestStringBaseClass {
	Context mContext;
	/**
	 * Detail codes for callers to compare with rpsDtlCd; this class itself only tests "0000" and
	 * "0002".
	 */
	public static final String SMILE_PAPY_RES_CODE_CAM_NOT_USE_USER 	= "5329";
	public static final String SMILE_PAPY_RES_CODE_NOT_SPC_USER 	= "2705";
	public static final String SMILE_PAPY_RES_CODE_NO_CARD 	= "2710";
	public static final String SMILE_PAPY_RES_CODE_NOT_JOIN 	= "9017";
	public static final String SMILE_PAPY_RES_CODE_USE_LIMIT_USER_ 	= "9019";
	public static final String SMILE_PAPY_RES_CODE_NETWORK_ERR = "9016";
	
	// 스마일페이 구동 종류 가입/조회/해지/사후가입
	/**
	 * "20" : 스마일페이 가입
	 */
	public static final String SMILE_PAY_SERVICE_JOIN = "20";
	/**
	 * "90" : 스마일페이 해지
	 */
	public static final String SMILE_PAY_SERVICE_TERMINATION = "90";
	/**
	 * "30" : 스마일페이 조회
	 */
	public static final String SMILE_PAY_SERVICE_HOME = "30";
	/**
	 * "31" : 스마일페이 조회(사후가입)
	 */
	public static final String SMILE_PAY_SERVICE_REFER = "31";
	
	public RequestSmilePayService(Context con) {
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
		LogUtil.d("RequestSmilePayService START============================");
		StringValue responseValue = new StringValue();
		
		try{
			// string[0] is the operation code and string[1] the token. A single argument throws at
			// string[1], and the catch turns that into -1.
			if (string != null && string.length > 0){
			// A code outside the SMILE_PAY_SERVICE_* set is still sent and is judged by the
			// stricter non-join rule.
			String smilePayService 	= string[0];
			String smilepay_aut = string[1];
			//Auth 받아오기
			UserData userData = LoginManager.getInstance(mContext).getUser();
			// auth stays null when no user is signed in, and the header is sent with that null.
			String auth = null;
			if(userData != null){
				auth = userData.getHPC_AUT();
			}
			
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("hpc_aut", auth);
			headers.put("happypointcardapiversion", "3");
			
			JSONObject jsonContent = new JSONObject();
			
				jsonContent.put("service", "sp");
				jsonContent.put("code", smilePayService);
				jsonContent.put("smilepay_aut", smilepay_aut);
				
				responseValue = ConnectHttp.requestHttpPost(getUri(""), jsonContent.toString(), headers,
						10000, 10000); 
				
				if(responseValue != null && responseValue.getReturnValue() != null){
					LogUtil.d("RequestSmilePayService :: response Data ::");
					LogUtil.d(responseValue.getResultCode() + "");
					LogUtil.d(responseValue.getReturnValue() + "");
					
					Gson gson = new Gson();
					SmilePayServiceResData smilePayServiceResData = gson.fromJson(responseValue.getReturnValue(), SmilePayServiceResData.class);
					
					// temp records whether the reply passed the rule for this operation. For
					// example, rpsCd "00" with rpsDtlCd "0002" sets it for code "20" (join) but
					// leaves it false for code "30" (lookup), so the lookup fails.
					boolean temp = false;
					
					if(SMILE_PAY_SERVICE_JOIN.equalsIgnoreCase(smilePayService)){
						if("00".equalsIgnoreCase(smilePayServiceResData.rpsCd) && 
								("0000".equalsIgnoreCase(smilePayServiceResData.rpsDtlCd) || "0002".equalsIgnoreCase(smilePayServiceResData.rpsDtlCd))){
							temp = true;
						}
					}else {
						if("00".equalsIgnoreCase(smilePayServiceResData.rpsCd) && "0000".equalsIgnoreCase(smilePayServiceResData.rpsDtlCd)){
							temp = true;
						}
					}
					
					if(!temp){
						responseValue.setResultCode(-1);
						// rpsDtlCd is used for the message even when rpsCd is the failing part;
						// the wording comes from HPCUtil.
						responseValue.setReturnValue(HPCUtil.getSmilePayErrParsing(mContext, smilePayServiceResData.rpsDtlCd));
					}
					
				}else{
					LogUtil.d("RequestSmilePayService 전달받은 값이 없음. 오류");
					if(responseValue == null){
						responseValue = new StringValue();
					}
					responseValue.setResultCode(-1);
					responseValue.setReturnValue(null);
				}
			}else{
				// Null or empty arguments give -1 with a null message.
				responseValue.setResultCode(-1);
				responseValue.setReturnValue(null);
			}

		}catch(Exception e){
			LogUtil.e("RequestSmilePayService Exception");
			e.printStackTrace();
			
			// An empty body makes Gson return null, and the field access then throws into this
			// catch.
			responseValue.setResultCode(-1);
			responseValue.setReturnValue(null);
		}
		
		return responseValue;
	}
}
