/*
 * Reads or updates the user's service settings, such as push, terms and location consents, on the
 * service endpoint. The map from the constructor becomes the configuration object of the request,
 * and a null or empty map sends configuration as JSON null. working posts the body with the user's
 * token header. It then takes the configuration object from the reply, maps it with Gson to
 * ConfigurationData and hands it to ServiceManager, so shared settings change as a side effect of
 * working.
 */
package com.renrilia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilia.data.ConfigurationData;
import com.renrilia.data.StringValue;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RequestConfiguration extends RequestStringBaseClass {
	
	/**
	 * Key names for the settings map; working copies every map entry into the request unchanged,
	 * so keys outside this list are sent as well.
	 */
	public static final String KEY_PUSHUSEYN = "pushuseyn"; // 푸시 사용 여부
	public static final String KEY_CELECTORYAGREEYN = "celectoryagreeyn"; // 셀렉토리 쇼핑서비스 약관 동의 여부
	public static final String KEY_CELECTORYPRIVACYAGREEYN = "celectoryprivacyagreeyn"; // 셀렉토리 쇼핑서비스 개인정보 제공 동의 여부
	public static final String KEY_HAPPYORDERAGREEYN = "happyorderagreeyn"; // 해피오더 이용 약관 동의 여부
	public static final String KEY_HAPPYORDERPRIVACYAGREEYN = "happyorderprivacyagreeyn"; // 해피오더 개인정보 제공 동의 여부
	public static final String KEY_MARKETINGPUSHAGREEYN = "marketingpushagreeyn"; // 마케팅 푸시 수신 동의 여부
	public static final String KEY_EVENTPUSHUSEYN = "eventpushuseyn"; // 이벤트/공지 푸시 수신 동의 여부
	public static final String KEY_LOCATIONAGREEYN = "locationagreeyn"; // 위치기반 서비스 약관 동의 여부
	public static final String KEY_LOCATIONUSEYN = "locationuseyn"; // 위치기반 서비스 이용 여부 요청
	public static final String KEY_SKT_LOCATIONAGREEYN = "locationusesktyn"; // SKT 위치기반 서비스 약관 동의 여부
	public static final String KEY_BEACONPUSHUSEYN = "beaconpushuseyn"; // 비콘 푸시 수신 동의 여부
	
	Context mContext;
	/**
	 * The caller's map is kept by reference and read only when working runs, so entries changed
	 * before then are what get sent.
	 */
	HashMap<String, String> requestParam;
	JSONObject requestJson;
	
	public RequestConfiguration(Context context, HashMap<String, String> param){
		mContext = context;
		requestParam = param;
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
	 * Forwards the string as given; a null becomes error -1 with "parsing error".
	 */
	@Override
	public void onSuccess(String value) {
		if(listener!=null){
			if (value != null) {
				listener.onSuccess(value);
			} else {
				listener.onError(-1, "parsing error");
			}
		}	
	}

	@Override
	public StringValue working(String... params) {
		
		requestJson = new JSONObject();
		
		// Example: a map holding pushuseyn mapped to v produces {"configuration":{"pushuseyn":v}}.
		if(requestParam != null && requestParam.size() != 0){
			
			try{
				
			JSONObject tempObject = new JSONObject();				
				
				Iterator<String> iterator = requestParam.keySet().iterator();
				while(iterator.hasNext()){
					String key = iterator.next();
					String value = requestParam.get(key);
					tempObject.put(key, value);					
				}
				
				requestJson.put("configuration", tempObject);	
				
			}catch (Exception e) {
				LogUtil.e(e);
			}	

		}else{
			try {
				// JSONObject.NULL keeps the key present with a JSON null; putting a plain null
				// would remove the key instead.
				requestJson.put("configuration", JSONObject.NULL);
			} catch (Exception e) {
				LogUtil.e(e);
			}	
		}	
		
		StringValue value = new StringValue();
		LoginManager loginManager = LoginManager.getInstance(mContext);
		UserData userData = loginManager.getUser();
		
		String token = null;
		
		if (userData != null) {
			token = userData.getHPC_AUT();
		}
		
		// Only whether a token exists is logged, never its value.
		LogUtil.d("RequestConfiguration :: token :: " + (token != null ? "****" : null));
		LogUtil.d("RequestConfiguration :: request Json ::" +requestJson.toString());
		LogUtil.d("RequestConfiguration :: =================");

		HashMap<String, String> HeaderMap = new HashMap<String, String>();
		HeaderMap.put("hpc_aut", token);
		String appVersion = HPCUtil.getVersionName(mContext);
		HeaderMap.put("happypointcardapp", appVersion);
		HeaderMap.put("happypointcardapiversion","3");
		
		// Connect and response timeouts are both 10000 ms.
		value = ConnectHttp.requestHttpPost(getUri(""), requestJson.toString(),HeaderMap, 10000, 10000);

			LogUtil.d("RequestConfiguration:: response Code ::" + value.getResultCode());
			LogUtil.d("RequestConfiguration:: response Value ::" + value.getReturnValue());
			LogUtil.d("RequestConfiguration:: =================");

			// 파싱
			if (value == null) {
				value.setResultCode(-1);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(value.getReturnValue());
					// The reply must hold a configuration object: a missing key makes get throw,
					// another type fails the cast, and either way the code becomes -1 and
					// ServiceManager is not touched.
					jsonObject = (JSONObject)jsonObject.get("configuration");
					ConfigurationData configuration = new Gson().fromJson(jsonObject.toString(), ConfigurationData.class);
					
					ServiceManager serviceManager = ServiceManager.getInstance(mContext);
					// Passes the parsed settings to the ServiceManager instance from getInstance,
					// where other code reading that instance can reach them.
					serviceManager.setConfigurationData(configuration);
					
				} catch (Exception e) {
					e.printStackTrace();
					value.setResultCode(-1);
				}
			}		
		
		return value;
	}

}
