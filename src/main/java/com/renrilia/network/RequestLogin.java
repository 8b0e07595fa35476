/*
 * Logs in with an ID and password. working posts them as JSON with the app version and User-Agent
 * headers, then rewrites the StringValue according to rsp.rsp_cd in the reply. Code "00" returns
 * the whole reply JSON with the session cookie added. Code "91" returns info.mb_sleepUrl with
 * result code 91. Other outcomes return -1 with the server message or null.
 */
package com.renrilia.network;

import android.text.TextUtils;

import com.renrilia.data.StringValue;
import com.renrilia.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestLogin extends RequestStringBaseClass {
	
	/**
	 * working sends TYPE_NORMAL_LOGIN as W_PATH no matter which of these a caller has in mind.
	 */
	public static final String TYPE_FIRST_LOGIN = "F"; // 최초로그인
	public static final String TYPE_NORMAL_LOGIN = "L"; // 일반로그인
	public static final String TYPE_RE_LOGIN = "R"; //재로그인
	public static final String TYPE_AUTO_LOGIN = "A"; //자동로그인
	
	/**
	 * Timeouts in milliseconds.
	 */
	int connectionTimeout = 3000;
	int responseTimeout = 5000;

	@Override
	public String getUri(String parameters) {
		return "https://api.rewards.example/api/login";
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		listener.onError(errorCode, errorMessage);
		
	}

	@Override
	public void onSuccess(String value) {
		listener.onSuccess(value);
	}

	/**
	 * params must be id, password, app version, User-Agent in that order; fewer than four throws
	 * inside the try and yields -1 with a null body.
	 */
	@Override
	public StringValue working(String... params) {
		LogUtil.d("Login Request Start======================================");
		StringValue value = new StringValue();

		try {
			String id = params[0];
			String pw = params[1];
			String version = params[2];
			String strHeader = params[3];
			
			JSONObject requestJson = new JSONObject();
			
			requestJson.put("W_ID", id);
			requestJson.put("W_PASSWD", pw);
			requestJson.put("W_PATH", TYPE_NORMAL_LOGIN);
			requestJson.put("version", version);	
			requestJson.put("deviceType", "A");
			LogUtil.d("============================");
							
			HashMap<String, String> HeaderMap = new HashMap<String, String>();
			HeaderMap.put("User-Agent",strHeader);
			HeaderMap.put("happypointcardapp",version);
			HeaderMap.put("happypointcardapiversion","3");
			
			LogUtil.d("Login request start");
			value = ConnectHttp.requestHttpPost(getUri(""), requestJson.toString(), HeaderMap, connectionTimeout,responseTimeout);
			LogUtil.d("Login request end");
			// A missing response and a missing body are treated alike: code -1, null body, early
			// return.
			if (value == null || value.getReturnValue() == null) {
				if (value == null) {
					value = new StringValue();
				}
				LogUtil.e("response null code :: " + value.getResultCode());
				value.setResultCode(-1);
				value.setReturnValue(null);
				return value;
			}else{
				LogUtil.d("Login Response :: " + value.getReturnValue());
				JSONObject responseJson = new JSONObject(value.getReturnValue());
				// Both rsp and info must be present and non-null, otherwise the result is -1 with
				// a null body.
				if(!responseJson.isNull("rsp") && !responseJson.isNull("info")){
					JSONObject subJObj = responseJson.getJSONObject("rsp");
					JSONObject inboJSon = responseJson.getJSONObject("info");
					String strRspCode = null;
					String strRspMsg = null;
					
					
					if(!subJObj.isNull("rsp_cd")){
						// The cast throws if rsp_cd is not a string, which ends in the catch with
						// -1.
						strRspCode = (String)subJObj.get("rsp_cd");
					}
					if(!subJObj.isNull("rsp_msg")){
						strRspMsg = (String)subJObj.get("rsp_msg");
					}
					// A null code simply fails this comparison, since equalsIgnoreCase(null) is
					// false.
					if ("00".equalsIgnoreCase(strRspCode)) {
						String cookie = value.getCookie();
						if(!TextUtils.isEmpty(cookie)){
							// The cookie is folded into the reply JSON so the listener gets it
							// with the body; an empty or null cookie is left out.
							responseJson.put("cookie",cookie);
						}
						value.setReturnValue(responseJson.toString());
					} else if("91".equalsIgnoreCase(strRspCode)){
						String strMbSleepUrl = null;
						// Without mb_sleepUrl a 91 reply falls back to -1 with the server message.
						if(inboJSon.isNull("mb_sleepUrl")){
							value.setResultCode(-1);
							value.setReturnValue(strRspMsg);
						}else{
							
							value.setResultCode(91);
							strMbSleepUrl = inboJSon.getString("mb_sleepUrl");
							value.setReturnValue(strMbSleepUrl);
						}
					}else{
						LogUtil.e("실패");
						value.setResultCode(-1);
						value.setReturnValue(strRspMsg);
					}
				}else{
					LogUtil.e("response 안왔음.");
					value.setResultCode(-1);
					value.setReturnValue(null);
				}
			}
			
		} catch (Exception e) {
			LogUtil.e("Request Login Exception");
			e.printStackTrace();
			value.setResultCode(-1);
			value.setReturnValue(null);
		}
		
		return value;
	}

}
