/*
 * Fetches store data of three kinds chosen by string[0]: the city/district list and the interest
 * list by GET, and the store list by POST with string[1] as the body. working sets the instance
 * fields requestType and requestJson, and getUri reads them, so for the interest type requestJson
 * must already hold the brand code when the URL is built. A reply whose JSON has rpsCd "00", or no
 * rpsCd at all, is returned as it arrived. Any other rpsCd, a null result or unparsable JSON gives
 * -1 with a null value, which the base task reports to listener.onError.
 */
package com.renrilia.network;

import android.content.Context;
import android.text.TextUtils;

import com.renrilia.data.StringValue;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestStoreInfo extends RequestStringBaseClass {
	Context mContext;

	public static final String REQUEST_CITY_DISTRICT = "REQUEST_CITY_DISTRICT";
	public static final String REQUEST_STORE 	 	 = "REQUEST_STORE";
	public static final String REQUEST_INTEREST 	 = "REQUEST_INTEREST";

	// requestType은 REQUEST_CITY_DISTRICT, REQUEST_STORE, REQUEST_INTEREST 세 가지 타입이 존재
	String requestType       = null;
	String requestJson       = null;

	public RequestStoreInfo(Context con) {
		mContext = con;
	}

	@Override
	public String getUri(String reqType) {
		String uri = null;

		if(REQUEST_CITY_DISTRICT.equalsIgnoreCase(reqType)){
			uri = "https://api.example/storeInfo/city";
		}else if(REQUEST_STORE.equalsIgnoreCase(reqType)){
			uri = "https://api.example/storeInfo/store";
		}else if(REQUEST_INTEREST	.equalsIgnoreCase(reqType)) {
			uri = "https://api.example/storeInfo/interest?brand_code=" + requestJson;
		}

		return uri;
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
		LogUtil.d("RequestStoreInfo START============================");
		// Returned unchanged when there are no arguments or the type is unknown.
		StringValue responseValue = new StringValue(null, -1);
		StringValue tempValue = new StringValue(null, -1);
		
		if(string.length == 0){
			return responseValue;
		}

		requestType       = string[0];
		
		// requestJson is overwritten only when a second argument is present; otherwise it keeps
		// the value from an earlier call on the same instance.
		if(string.length > 1){
			requestJson       = string[1];
		}

		//Auth 받아오기
		UserData userData = LoginManager.getInstance(mContext).getUser();
		String auth = null;
		if(userData != null){
			auth = userData.getHPC_AUT();
		}

		HashMap<String, String> headers = new HashMap<String, String>();
		// Only the auth header is sent; the version header used by the payment requests is not
		// added here.
		headers.put("hpc_aut", auth);

		String requestUrl = getUri(requestType);
		
		if(TextUtils.isEmpty(requestUrl)){
			return responseValue;
		}

		// This normalising runs after getUri, so it affects only the log and the POST body, not
		// the interest URL.
		if(TextUtils.isEmpty(requestJson)){
			requestJson = "";
		}

		LogUtil.d("url ::: " + requestUrl);
		LogUtil.d("requestJson ::: " + requestJson.toString());

		if( REQUEST_STORE.equalsIgnoreCase(requestType)){
			tempValue = ConnectHttp.requestHttpPost(requestUrl, requestJson, headers,
					10000, 10000); 
		}else {
			tempValue = ConnectHttp.requestHttpGet(requestUrl, headers);
		}

		if(tempValue == null){
			responseValue.setResultCode(-1);
			responseValue.setReturnValue(null);
		}else {
			try {
				LogUtil.d("getReturnValue ::: " + tempValue.getReturnValue());
				JSONObject jObj = new JSONObject(tempValue.getReturnValue());
				// isNull is true both for an absent key and for a JSON null value.
				if(!jObj.isNull("rpsCd")){//response code가 존재할때 
					// A non-string rpsCd, such as the number 0, throws ClassCastException, and the
					// catch turns that into -1.
					String rpsCd = (String) jObj.get("rpsCd");
					LogUtil.d("rpsCd ::: " + rpsCd);
					if("00".equalsIgnoreCase(rpsCd)){//응답 성공
						// tempValue keeps its own result code, so onSuccess still requires that
						// code to be HTTP 200.
						responseValue = tempValue;
					}else{//응답이 성공이 아닐때
						// Writes onto the initial object, which was created as a failure value.
						responseValue.setResultCode(-1);
						responseValue.setReturnValue(null);
					}
				}else{//response code가 없을 때
					responseValue = tempValue;
				}
			} catch (Exception e) {
				
				e.printStackTrace();
				responseValue.setResultCode(-1);
				responseValue.setReturnValue(null);
				LogUtil.e("RequestStoreInfo Exception :: " + e.toString());
			}
		}

		return responseValue;
	}
}
