/*
 * Builds one JSON POST whose body holds an entry per requested service key, sends it to a fixed
 * endpoint with member-token, app-version and API-version headers, and then reads each known key
 * back out of the JSON response. working() drives the flow: it picks the keys (defaults when none
 * are given), fills requestJson through setRequest, posts, and stores each parsed section in
 * ServiceManager, with one push flag going to SharedPref. Several keys read state set beforehand:
 * setReqeustParamInfo supplies positional values for the log and hit keys, setConnectionTimeout
 * splits the timeouts, and couponProc uses today-chance data stored by an earlier response.
 * onSuccess and onError pass results on to the inherited listener when one is set.
 */
package com.renrilia.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrilia.data.CommonMainBannerData;
import com.renrilia.data.ConfigurationData;
import com.renrilia.data.NoticePopupData;
import com.renrilia.data.StoreinfoverData;
import com.renrilia.data.StringValue;
import com.renrilia.data.TimelineData;
import com.renrilia.data.TodayChanceData;
import com.renrilia.data.UserData;
import com.renrilia.data.WeatherData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives on the instance: requestJson, paramInfo and the two timeouts. Each call to working
 * replaces requestJson, while paramInfo and the timeouts carry over between calls.
 */
public class RequestService extends RequestStringBaseClass {
	

    /**
     * The context is used for login lookups, preferences, the version name and every
     * ServiceManager call.
     */
    public RequestService(Context context) {
		mContext = context;
	}

	/**
	 * 	// param
	 * 		hpc_aut : 회원일 경우 전송
	 * 		happypointcardapp : 버전 코드 ( 3 Depth )
	 * 		happypointcardapiversion : API 버전 ( 3 )
	 * 
	 * 	// body
	 * 		request : 필요한 key-value str array 형식으로 받음
	 * 			해당 파일 상단에 변수로 키 값 지정
	 * 	
	 */

	// ========================================================
	// Service Key define
	// ========================================================
    public static final String SERVICE_WEATHER = "weather"; 				// 날씨 정보에 대한 키 값
    public static final String SERVICE_COUPON_COUNT = "couponCount"; 		// 쿠폰 및 카드 뱃지 개수 키 값
    public static final String SERVICE_POINT = "point"; 					// (이번달)포인트 정보에 대한 키 값
    public static final String SERVICE_TIMELINE_BANNER = "timelinebanner"; 	// 타임라인 화면 정보에 대한 키 값
    /**
     * Not in defaultServiceKey, so it is sent only when passed explicitly, and only if paramInfo
     * has been set.
     */
    public static final String SERVICE_HAPPYDAY_HIT = "timelinebanner_hit"; 	// 타임라인 배너 클릭에 대한 키 값
    public static final String SERVICE_TODAY_CHANCE = "todaychance"; 		// 오늘의 찬스 정보에 대한 키 값
    /**
     * setRequest builds this entry from the TodayChanceData already held by ServiceManager, so a
     * todaychance response must come first.
     */
    public static final String SERVICE_TODAY_CHANCE_COUPON = "couponProc"; 	// 오늘의 찬스 정보의 쿠폰 정보에 대한 키 값
    
    public static final String SERVICE_HAPPYORDER_PROMOTION_BANNER = "happyorderpromotionbanner"; 		// 개인화 배너
    public static final String SERVICE_CELECTORY_PROMOTION_BANNER = "celectorypromotionbanner"; 			// 개인화 배너
    public static final String SERVICE_MEMBERSHIP_BANNER = "membershipbanner"; 				// 개인화 배너
    public static final String SERVICE_CELECTORY_RECOMMEND_BANNER = "celectoryrecommendbanner"; 		// 개인화 배너
   
    public static final String SERVICE_EVENT_PROMOTION_BANNER = "eventpromotionbanner"; 		// 이벤트 배너
    public static final String SERVICE_EVENT_GENERAL_BANNER = "eventgeneralbanner"; 			// 이벤트 배너
    public static final String SERVICE_EVENT_BADGE_COUNT = "eventbadgecount"; 					// 이벤트 뱃지 수

    
    /**
     * Sent only when requested explicitly. It reads paramInfo positions 0 through 7 in a fixed
     * order.
     */
    public static final String SERVICE_YAPBEACON_LOG = "yapBeaconLogProc"; 	// YAP Beacon log
    
    /**
     * Not part of the default set. Its response is turned into the update popup string near the
     * end of working.
     */
    public static final String SERVICE_APP_VERSION_CHECK = "appversion";
    
    /**
     * Needs paramInfo[0] as the banner code and paramInfo[1] as the banner index.
     */
    public static final String SERVICE_BANNER_HIT = "hit";
    
    public static final String SERVICE_STORE_INFO_VER = "storeinfover";
    public static final String SERVICE_CONFIGURATION = "configuration";
    
    public static final String SERVICE_NOTICE_POPUP = "notice_popup";

    /**
     * Used when working is called with no arguments. It holds 15 keys and leaves out the hit,
     * couponProc, beacon-log and appversion keys, which must be requested by name.
     */
    public static final String[] defaultServiceKey = {
    		SERVICE_WEATHER,
    		SERVICE_COUPON_COUNT,
    		SERVICE_POINT,
    		SERVICE_TIMELINE_BANNER,
    		SERVICE_TODAY_CHANCE,
    		SERVICE_CELECTORY_PROMOTION_BANNER,
    		SERVICE_HAPPYORDER_PROMOTION_BANNER,    		
    		SERVICE_MEMBERSHIP_BANNER,
    		SERVICE_CELECTORY_RECOMMEND_BANNER,    		
    		
    		SERVICE_EVENT_PROMOTION_BANNER,
    		SERVICE_EVENT_GENERAL_BANNER,
    		SERVICE_EVENT_BADGE_COUNT,
    		
    		SERVICE_STORE_INFO_VER,
    		SERVICE_CONFIGURATION,
    		SERVICE_NOTICE_POPUP,
    }; 	

	// ========================================================
	// Constant ======================================================
	// ========================================================
	public static final String SERVICE_REQUEST_HEADER_HPC_AUTH = "hpc_aut";
	/**
	 * Header names. working sets their values: the member token (null for guests), the app version
	 * name, and the API version.
	 */
	public static final String SERVICE_REQUEST_HEADER_APP_VER = "happypointcardapp";
	public static final String SERVICE_REQUEST_HEADER_API_VER = "happypointcardapiversion";
	
	/**
	 * Passing REQUEST_TOTAL_TIMEOUT (4000) to setConnectionTimeout gives 1333 ms to connect and
	 * 2666 ms for the response.
	 */
	public static final int REQUEST_APP_VERSION_TIMEOUT = 1000;
	public static final int REQUEST_TOTAL_TIMEOUT = 1000*4;
	
	// ========================================================
	// private Variable ======================================================
	// ========================================================
	Context mContext;
	
    /**
     * Positional values read by setRequest. The array stays set until it is replaced, so later
     * calls reuse the same values.
     */
    String[] paramInfo;

    
	@Override
	public String getUri(String subUri) {
		// Returns the same endpoint whatever subUri is. working passes an empty string.
		return "https://api.example/api/service";
	}

	@Override
	public void onError(int errorCode, String message) {
        LogUtil.d("onError :::::::: " + errorCode + " :::::::: " + message);
        // With no listener registered, the error is only logged.
        if(listener != null)
        {
        	listener.onError(errorCode, message);
        }
	}

	@Override
	public void onSuccess(String data) {
		if(listener != null)
		{
			// A null payload goes to the listener as error -1 rather than as success.
			if(data != null)
			{
				listener.onSuccess(data);
			}
			else
			{
	        	listener.onError(-1, "parsing error");
			}
		}
	}
	

	@Override
	public StringValue working(String... params) {
        LogUtil.d("RequestService START============================");
        // An empty varargs call falls back to the default key set.
        String [] requestKeys = params;
        if(params.length == 0) {
        	
        	requestKeys = defaultServiceKey;
        }
		
		// A fresh object on each call keeps keys from an earlier call out of this request. The
		// response parsing below checks this object, so it must be built first.
		requestJson = new JSONObject();
		for(String key : requestKeys)
		{
			// Keys that setRequest does not recognise add nothing. A JSONException on one key is
			// logged, and the loop goes on with the others.
			setRequest(key);
		}
		
		StringValue result = new StringValue();
		String token = null;
		
		// A guest has no UserData, so token stays null and the hpc_aut header carries null.
		UserData userData = LoginManager.getInstance(mContext).getUser();
		if(userData != null) {
			
			token = userData.getHPC_AUT();
		}
        LogUtil.d("RequestService :: request Json ::");
        LogUtil.d("" + requestJson.toString());
        LogUtil.d("RequestService :: =================");

    	HashMap<String, String> header = new HashMap<String, String>();
    	header.put(SERVICE_REQUEST_HEADER_HPC_AUTH, token);				// 회원 토큰
    	String appVersion = HPCUtil.getVersionName(mContext);
    	header.put(SERVICE_REQUEST_HEADER_APP_VER, appVersion);			// 앱 버전
    	header.put(SERVICE_REQUEST_HEADER_API_VER, "3"); 	// api 버전
        LogUtil.d("RequestService request start");
		// The timeouts come from the fields: 10000 ms each unless setConnectionTimeout changed
		// them.
		result = ConnectHttp.requestHttpPost(getUri(""), requestJson.toString(), header, connectionTimeout, responseTimeout);
        LogUtil.d("RequestService request end");
        LogUtil.d("RequestService :: response Data ::" + (result == null ? "null" : result.getResultCode()));
        LogUtil.d("" + (result == null ? null : result.getReturnValue()));
        LogUtil.d("RequestService :: =================");
        
		// A null result becomes code -1 with a null value, so callers always get a StringValue.
		if(result == null)
		{
			result = new StringValue();
			result.setResultCode(-1);
			result.setReturnValue(null);
		}
		else
		{
			// Any exception in this block jumps to the single catch. Sections already stored stay
			// stored, and the keys after the failing one are skipped.
			try {
				// The response is one JSON object keyed by the same service names as the request.
				JSONObject newJson = new JSONObject(result.getReturnValue());
				
				// isNull is true both for an absent key and for JSON null. For this key and the
				// other unconditional ones, that leaves the earlier stored value in place.
				if(!newJson.isNull(SERVICE_WEATHER) )
				{
					JSONObject weatherObj = (JSONObject) newJson.get(SERVICE_WEATHER);
					Gson gson = new Gson();
					WeatherData weatherData = gson.fromJson( weatherObj.toString(), WeatherData.class);
					
					// 날씨 및 미세먼지 문자열의 공백 제거
					weatherData.weather = weatherData.weather.replace(" ", "");
					// Null or empty dust is replaced with a fixed placeholder text before spaces
					// are removed.
					if(TextUtils.isEmpty(weatherData.dust))
					{
						weatherData.dust = "예보없음";
					}
					weatherData.dust = weatherData.dust.replace(" ", "");
					
					ServiceManager.getInstance(mContext).setWeatherData(weatherData);
				}
				
				if(!newJson.isNull(SERVICE_COUPON_COUNT) )
				{
					// org.json getInt also accepts a numeric string and coerces it.
					int coupon = newJson.getInt(SERVICE_COUPON_COUNT);
					ServiceManager.getInstance(mContext).setMyCoupon(coupon);
				}
				
				if(!newJson.isNull(SERVICE_POINT) )
				{
					// The direct cast needs the value to arrive as a JSON integer. Any other type
					// throws, the catch below handles it, and the keys after it are skipped.
					int point = (Integer) newJson.get(SERVICE_POINT);
					// The point total is stored as a decimal string.
					ServiceManager.getInstance(mContext).setPoint(Integer.toString(point));
				}				
				
				if(!newJson.isNull(SERVICE_TIMELINE_BANNER) )
				{
					JSONArray TImelineList = (JSONArray) newJson.get(SERVICE_TIMELINE_BANNER);
				
					Gson gson = new Gson();
					ArrayList<TimelineData> parsedList =  gson.fromJson(TImelineList.toString(), new TypeToken<ArrayList<TimelineData>>(){}.getType());
					ArrayList<TimelineData> rollingList = new ArrayList<TimelineData>();
					ArrayList<TimelineData> timelineList = new ArrayList<TimelineData>();;
					
					// 앞의 3개는 롤링 배너, 나머지는 타임라인
					for(int i = 0 ; i < parsedList.size() ; i++)
					{
						TimelineData data = parsedList.get(i);
						// The category code is turned into an event type through getEventType.
						data.type = getEventType(data.category);
						
                        // The first three items in response order become rolling banners and the
                        // rest go to the timeline. Five items give 3 and 2; two items give 2 and
                        // an empty timeline list.
                        if(rollingList.size() < 3) {

                        	rollingList.add(data);
                        } else {

                        	timelineList.add(data);
                        }
					}
					
					// Both lists are replaced on every response that has this key, even when they
					// are empty.
					ServiceManager.getInstance(mContext).setRollingDatas(rollingList);
					ServiceManager.getInstance(mContext).setTimelineDatas(timelineList);
				}
				
				
				// Handled only if todaychance was requested. A missing or null value in the
				// response then clears the stored data.
				if( !requestJson.isNull(SERVICE_TODAY_CHANCE)  )
				{
					if(!newJson.isNull(SERVICE_TODAY_CHANCE) )
					{
						JSONObject timelineObject = (JSONObject)newJson.get(SERVICE_TODAY_CHANCE);
						ServiceManager.getInstance(mContext).setTodayChance(new Gson().fromJson( timelineObject.toString(), TodayChanceData.class));
					}
					else
					{
						ServiceManager.getInstance(mContext).setTodayChance(null);
					}
				}

				// 개인화 프로모션 배너
				if( requestJson.toString().contains(SERVICE_CELECTORY_PROMOTION_BANNER)  )
				{
					if(!newJson.isNull(SERVICE_CELECTORY_PROMOTION_BANNER) )
					{
						JSONArray bannerList = (JSONArray) newJson.get(SERVICE_CELECTORY_PROMOTION_BANNER);
					
						CommonMainBannerData bannerData;
						ArrayList<CommonMainBannerData> parsedList = new ArrayList<CommonMainBannerData>();
						
						for(int i = 0 ; i < bannerList.length() ; i++)
						{
							JSONObject obj = (JSONObject) bannerList.get(i);
							bannerData = new Gson().fromJson(obj.toString(), CommonMainBannerData.class);
                            // Items whose linkpage is EVENT, in any case, are relabelled
                            // CELECTORY. Other linkpage values are kept.
                            if("EVENT".equalsIgnoreCase(bannerData.linkpage)) {
                            	bannerData.linkpage = "CELECTORY";
                            }
							parsedList.add(bannerData);
						}
											
						ServiceManager.getInstance(mContext).setCelectoryPromotionBanner(parsedList);
					}
					else
					{
						ServiceManager.getInstance(mContext).setCelectoryPromotionBanner(null);
					}
				}

				// happyorder 개인화 배너
				if( requestJson.toString().contains(SERVICE_HAPPYORDER_PROMOTION_BANNER) )
				{
					if(!newJson.isNull(SERVICE_HAPPYORDER_PROMOTION_BANNER) )
					{
						JSONArray bannerList = (JSONArray) newJson.get(SERVICE_HAPPYORDER_PROMOTION_BANNER);
					
						CommonMainBannerData bannerData;
						ArrayList<CommonMainBannerData> parsedList = new ArrayList<CommonMainBannerData>();
						
						for(int i = 0 ; i < bannerList.length() ; i++)
						{
							JSONObject obj = (JSONObject) bannerList.get(i);
							bannerData = new Gson().fromJson(obj.toString(), CommonMainBannerData.class);
                            // Here EVENT link pages are relabelled HAPPYORDER instead.
                            if("EVENT".equalsIgnoreCase(bannerData.linkpage)) {
                            	bannerData.linkpage = "HAPPYORDER";
                            }
							parsedList.add(bannerData);
						}
											
						ServiceManager.getInstance(mContext).setHappyOrderPromotionBanner(parsedList);
					}
					else
					{
						ServiceManager.getInstance(mContext).setHappyOrderPromotionBanner(null);
					}
				}
				
				
				// 멤버쉽 어드밴시지 배너
				if( requestJson.toString().contains(SERVICE_MEMBERSHIP_BANNER) )
				{
					if(!newJson.isNull(SERVICE_MEMBERSHIP_BANNER) )
					{
						JSONArray bannerList = (JSONArray) newJson.get(SERVICE_MEMBERSHIP_BANNER);
					
						CommonMainBannerData bannerData;
						ArrayList<CommonMainBannerData> parsedList = new ArrayList<CommonMainBannerData>();
						
						for(int i = 0 ; i < bannerList.length() ; i++)
						{
							JSONObject obj = (JSONObject) bannerList.get(i);
							// Membership banners are stored exactly as parsed, with no linkpage
							// rewrite.
							bannerData = new Gson().fromJson(obj.toString(), CommonMainBannerData.class);
							parsedList.add(bannerData);
						}
											
						ServiceManager.getInstance(mContext).setMembershipBannerDatas( parsedList );
					}
					else
					{
						ServiceManager.getInstance(mContext).setMembershipBannerDatas(null);
					}
				}
				
				
				// 추천 프로모션 배너
				if (requestJson.toString().contains(SERVICE_CELECTORY_RECOMMEND_BANNER)) {
                    if (!newJson.isNull(SERVICE_CELECTORY_RECOMMEND_BANNER)) {
                        JSONArray bannerList = (JSONArray) newJson.get(SERVICE_CELECTORY_RECOMMEND_BANNER);
                        CommonMainBannerData bannerData;
                        ArrayList<CommonMainBannerData> parsedList = new ArrayList<CommonMainBannerData>();

                        for (int i = 0; i < bannerList.length(); i++) {
                            JSONObject obj = (JSONObject) bannerList.get(i);
                            bannerData = new Gson().fromJson(obj.toString(), CommonMainBannerData.class);
                            // Recommend banners get the same CELECTORY relabelling as the
                            // celectory promotion list.
                            if ("EVENT".equalsIgnoreCase(bannerData.linkpage)) {
                                bannerData.linkpage = "CELECTORY";
                            }
                            parsedList.add(bannerData);
                        }
                        ServiceManager.getInstance(mContext).setCelectoryRecommendBanner(parsedList);
					}
					else
					{
						ServiceManager.getInstance(mContext).setCelectoryRecommendBanner(null);
					}
				}

					
				// 이벤트섹션 프로모션 배너
				if( requestJson.toString().contains(SERVICE_EVENT_PROMOTION_BANNER) )
				{
					if(!newJson.isNull(SERVICE_EVENT_PROMOTION_BANNER) )
					{
						JSONArray bannerList = (JSONArray) newJson.get(SERVICE_EVENT_PROMOTION_BANNER);
					
						CommonMainBannerData bannerData;
						ArrayList<CommonMainBannerData> parsedList = new ArrayList<CommonMainBannerData>();
						
						for(int i = 0 ; i < bannerList.length() ; i++)
						{
							JSONObject obj = (JSONObject) bannerList.get(i);
							bannerData = new Gson().fromJson(obj.toString(), CommonMainBannerData.class);
                            // Only the case changes here: a linkpage of "event" becomes "EVENT".
                            if("EVENT".equalsIgnoreCase(bannerData.linkpage)) {
                            	bannerData.linkpage = "EVENT";
                            }
							parsedList.add(bannerData);
						}
											
						ServiceManager.getInstance(mContext).setEventPromotionBanner(parsedList);
					}
					else
					{
						ServiceManager.getInstance(mContext).setEventPromotionBanner(null);
					}
				}
				
				// 이벤트섹션 일반 배너
				if( requestJson.toString().contains(SERVICE_EVENT_GENERAL_BANNER) )
				{
					if(!newJson.isNull(SERVICE_EVENT_GENERAL_BANNER) )
					{
						JSONArray bannerList = (JSONArray) newJson.get(SERVICE_EVENT_GENERAL_BANNER);
					
						CommonMainBannerData bannerData;
						ArrayList<CommonMainBannerData> parsedList = new ArrayList<CommonMainBannerData>();
						
						for(int i = 0 ; i < bannerList.length() ; i++)
						{
							JSONObject obj = (JSONObject) bannerList.get(i);
							bannerData = new Gson().fromJson(obj.toString(), CommonMainBannerData.class);
                            if("EVENT".equalsIgnoreCase(bannerData.linkpage)) {
                            	bannerData.linkpage = "EVENT";
                            }
							parsedList.add(bannerData);
						}
											
						ServiceManager.getInstance(mContext).setEventGeneralBanner(parsedList);
					}
					else
					{
						ServiceManager.getInstance(mContext).setEventGeneralBanner(null);
					}
				}		
				
				// 이벤트 뱃지 카운트
				if(!newJson.isNull(SERVICE_EVENT_BADGE_COUNT) )
				{
					int eventCnt = newJson.getInt(SERVICE_EVENT_BADGE_COUNT);
					ServiceManager.getInstance(mContext).setEventCount(eventCnt);
				}				
				// Stored whenever present. A missing key keeps the earlier store info version
				// data.
				if(!newJson.isNull(SERVICE_STORE_INFO_VER) )
				{
					JSONObject storeinfover = (JSONObject) newJson.get(SERVICE_STORE_INFO_VER);
					Gson gson = new Gson();
					StoreinfoverData data = gson.fromJson( storeinfover.toString(), StoreinfoverData.class);
					
					ServiceManager.getInstance(mContext).setStoreinfoverData(data);
				}
				
				if(!newJson.isNull(SERVICE_CONFIGURATION) )
				{
					JSONObject configuration = (JSONObject) newJson.get(SERVICE_CONFIGURATION);
					Gson gson = new Gson();
					ConfigurationData data = gson.fromJson( configuration.toString(), ConfigurationData.class);
					
					ServiceManager.getInstance(mContext).setConfigurationData(data);
					
					// GCM 이벤트 수신 정보 내부 파일에 저장. 
					if("Y".equalsIgnoreCase(data.eventpushuseyn) 
                    && "Y".equalsIgnoreCase(data.marketingpushagreeyn)
                    && "Y".equalsIgnoreCase(data.pushuseyn) ) {
						
						SharedPref pref = new SharedPref(mContext, "HPC-mobile");
						pref.putSharedPreference("GCM_Active", true);
					} else {
						SharedPref pref = new SharedPref(mContext, "HPC-mobile");
						pref.putSharedPreference("GCM_Active", false);
					}
				}

				
				// 버전 업데이트
				if(!newJson.isNull(SERVICE_APP_VERSION_CHECK) )
				{
					JSONObject appVersionCheck = (JSONObject) newJson.get(SERVICE_APP_VERSION_CHECK);
					StringBuffer sb = new StringBuffer();
					String temp;
					if(!appVersionCheck.isNull("url")) {
						
						temp = appVersionCheck.getString("url");
						// A present but empty url returns at once. The update info is left as it
						// was, and the notice popup handling below is skipped.
						if(TextUtils.isEmpty(temp)) {
							
							// 업데이트 정보가 없으면 팝업 정보를 설정하지 않는다.
							return result;
						}
						else {
							// The relative url is prefixed with the fixed host. If url is absent,
							// the string starts directly with the parameters and has no "?".
							sb.append("http://api.example" + temp);
							sb.append("?");
						}
					}
					
					if(!appVersionCheck.isNull("update_type")) {
						temp = appVersionCheck.getString("update_type");
						if(!TextUtils.isEmpty(temp)) {
							
							sb.append("update_type=");
							sb.append(temp);
							sb.append("&");
						}
					}
					if(!appVersionCheck.isNull("download_url")) {
						temp = appVersionCheck.getString("download_url");
						if(!TextUtils.isEmpty(temp)) {
							
							sb.append("download_url=");
							sb.append(temp);
							sb.append("&");
						}
					}
					if(!appVersionCheck.isNull("insdate")) {
						temp = appVersionCheck.getString("insdate");
						if(!TextUtils.isEmpty(temp)) {
							
							sb.append("insdate=");
							sb.append(temp);
							sb.append("&");
						}
					}
					if(!appVersionCheck.isNull("devicetype")) {
						temp = appVersionCheck.getString("devicetype");
						if(!TextUtils.isEmpty(temp)) {
							
							sb.append("devicetype=");
							sb.append(temp);
							sb.append("&");
						}
					}
					if(!appVersionCheck.isNull("markettype")) {
						temp = appVersionCheck.getString("markettype");
						if(!TextUtils.isEmpty(temp)) {
							
							sb.append("markettype=");
							sb.append(temp);
							sb.append("&");
						}
					}
					// version is appended last with no "&". If it is missing, the string ends with
					// the "&" of the previous field.
					if(!appVersionCheck.isNull("version")) {
						temp = appVersionCheck.getString("version");
						if(!TextUtils.isEmpty(temp)) {
							
							sb.append("version=");
							sb.append(temp);
						}
					}					
					
					String value = sb.toString();
					// Stored even when every field was empty, in which case the value is an empty
					// string.
					ServiceManager.getInstance(mContext).setUpdatePopupInfo(value);
				}

				// Handled only when notice_popup was requested. A null value clears the stored
				// popup.
				if( requestJson.toString().contains(SERVICE_NOTICE_POPUP) )
				{
					if(!newJson.isNull(SERVICE_NOTICE_POPUP) )
					{
						JSONObject noticePopup = (JSONObject) newJson.get(SERVICE_NOTICE_POPUP);
						
						NoticePopupData noticePopupData = new Gson().fromJson( noticePopup.toString(), NoticePopupData.class);

						String preferenceSeq = SharedPref.getNoticeSeq(mContext);
						
						// 저장된 SEQ와 같은 경우 팝업 데이터를 설정하지 않는다
						if( noticePopupData.idx != null && noticePopupData.idx.equalsIgnoreCase(preferenceSeq) ) {
						}
						else {
							ServiceManager.getInstance(mContext).setNoticePopupData(noticePopupData);
						}
					}
					else
					{
						ServiceManager.getInstance(mContext).setNoticePopupData(null);
					}
				}
			} catch (Exception e) {
				// Only the stack trace is printed. The caller still receives the raw response in
				// result.
				e.printStackTrace();
			}
		}

		// Returns the raw response wrapper. The parsed sections reach the rest of the app only
		// through ServiceManager.
		return result;
	}

	/**
	 * Adds the request entry for one key. Matching ignores case, but the entry is always written
	 * under the constant's spelling. Keys that take no parameters are sent as JSON null.
	 */
	private void setRequest(String key)
	{
	    try {
            if(key.equalsIgnoreCase(SERVICE_WEATHER))
			{
				JSONObject timelineObject = new JSONObject();
				// Uses the last GPS position saved in preferences, not a fresh location fix.
				timelineObject.put("latitude", SharedPref.getLastGPSLatitude(mContext));
				timelineObject.put("longitude",SharedPref.getLastGPSLongitude(mContext));
				
				requestJson.put(SERVICE_WEATHER, timelineObject);
			}
			else if(key.equalsIgnoreCase(SERVICE_COUPON_COUNT))
			{
				requestJson.put(SERVICE_COUPON_COUNT, JSONObject.NULL);
			}
            // 등록카드 포인트 정보
			else if(key.equalsIgnoreCase(SERVICE_POINT))
			{
				requestJson.put(SERVICE_POINT, JSONObject.NULL);
			}
			else if(key.equalsIgnoreCase(SERVICE_TIMELINE_BANNER))
			{
				JSONObject timelineObject = new JSONObject();
				// The device type is always "A" in this request.
				timelineObject.put("deviceType","A");
				String userid = "";
				
				// Guests, or a failed login check, send an empty userId.
				if(LoginManager.getInstance(mContext).isLogin()) {
					UserData userData = LoginManager.getInstance(mContext).getUser();
					userid = userData.getUserId();
				}
                timelineObject.put("userId", userid);
				requestJson.put(SERVICE_TIMELINE_BANNER, timelineObject);
			}
            else if(key.equalsIgnoreCase(SERVICE_TODAY_CHANCE)) {
				JSONObject todayChanceObject = new JSONObject();
				todayChanceObject.put("latitude", SharedPref.getLastGPSLatitude(mContext));
				todayChanceObject.put("longitude",SharedPref.getLastGPSLongitude(mContext));
				
				requestJson.put(SERVICE_TODAY_CHANCE, todayChanceObject);
			// 개인화 프로모션
			} else if(key.equalsIgnoreCase(SERVICE_CELECTORY_PROMOTION_BANNER)) {
				requestJson.put(SERVICE_CELECTORY_PROMOTION_BANNER, JSONObject.NULL);
			} else if(key.equalsIgnoreCase(SERVICE_HAPPYORDER_PROMOTION_BANNER)) {
				requestJson.put(SERVICE_HAPPYORDER_PROMOTION_BANNER, JSONObject.NULL);
            } else if(key.equalsIgnoreCase(SERVICE_MEMBERSHIP_BANNER)) {
                requestJson.put(SERVICE_MEMBERSHIP_BANNER, JSONObject.NULL);
            // 추천 프로모션
            } else if(key.equalsIgnoreCase(SERVICE_CELECTORY_RECOMMEND_BANNER)) {
                requestJson.put(SERVICE_CELECTORY_RECOMMEND_BANNER, JSONObject.NULL);
			} else if(key.equalsIgnoreCase(SERVICE_EVENT_PROMOTION_BANNER)) {
				requestJson.put(SERVICE_EVENT_PROMOTION_BANNER, JSONObject.NULL);
			} else if(key.equalsIgnoreCase(SERVICE_EVENT_GENERAL_BANNER)) {
				requestJson.put(SERVICE_EVENT_GENERAL_BANNER, JSONObject.NULL);
			} else if(key.equalsIgnoreCase(SERVICE_EVENT_BADGE_COUNT)) {
				requestJson.put(SERVICE_EVENT_BADGE_COUNT, JSONObject.NULL);
			
			} else if(key.equalsIgnoreCase(SERVICE_STORE_INFO_VER)) {
				requestJson.put(SERVICE_STORE_INFO_VER, JSONObject.NULL);

			} else if(key.equalsIgnoreCase(SERVICE_CONFIGURATION)) {
				requestJson.put(SERVICE_CONFIGURATION, JSONObject.NULL);
			}
			else if(key.equalsIgnoreCase(SERVICE_TODAY_CHANCE_COUPON))
			{
				TodayChanceData todayChanceData = ServiceManager.getInstance(mContext).getTodayChanceData();
                // Without stored today-chance data, the couponProc key is left out of the request
                // entirely.
                if(todayChanceData != null) {
                    JSONObject todaychanceCoupon = new JSONObject();
                    todaychanceCoupon.put("seq", todayChanceData.seq);
                    todaychanceCoupon.put("oferId", todayChanceData.ofer_id);
                    todaychanceCoupon.put("regionCode", todayChanceData.regioncode);

                    requestJson.put(SERVICE_TODAY_CHANCE_COUPON, todaychanceCoupon);
                }
			}
			else if(key.equalsIgnoreCase(SERVICE_APP_VERSION_CHECK))
			{
				String version = HPCUtil.getVersionName(mContext);
				
				// 앱 버전 중 마켓버전인지 t버전(테스트버전)인지 받아야함
				String marketType = "G";
				if(version.contains("t"))
				{
					marketType = "T";
				}
				
				JSONObject timelineObject = new JSONObject();
				timelineObject.put("deviceType","A");
				timelineObject.put("marketType", marketType);
				timelineObject.put("version", version);
				
				requestJson.put(SERVICE_APP_VERSION_CHECK, timelineObject);	
			}
			else if(key.equalsIgnoreCase(SERVICE_YAPBEACON_LOG))
			{
				// Skipped when no paramInfo has been set. Positions 4 to 7 hold the user, member,
				// card and app-version values in that order.
				if(paramInfo != null)
				{
					JSONObject timelineObject = new JSONObject();
					timelineObject.put("gubun",paramInfo[0]);	
					timelineObject.put("storeCode",paramInfo[1]);	
					timelineObject.put("storeName",paramInfo[2]);	
					timelineObject.put("cpnInfo",paramInfo[3]);	

					timelineObject.put("userId",paramInfo[4]);	
					timelineObject.put("mbrNo",paramInfo[5]);	
					timelineObject.put("cardNo",paramInfo[6]);	
					timelineObject.put("appVer",paramInfo[7]);	
					timelineObject.put("deviceType","A");	
					
					requestJson.put(SERVICE_YAPBEACON_LOG, timelineObject);	
				}
			}
			else if(key.equalsIgnoreCase(SERVICE_HAPPYDAY_HIT))
			{
				if(paramInfo != null)
				{
					JSONObject timelineObject = new JSONObject();
					// Only paramInfo[0] is read here.
					timelineObject.put("bannerIdx",paramInfo[0]);	
					timelineObject.put("deviceType","A");	
					
					requestJson.put(SERVICE_HAPPYDAY_HIT, timelineObject);	
				}
				
			}
			else if(key.equalsIgnoreCase(SERVICE_BANNER_HIT))
			{
				if(paramInfo != null)
				{
					JSONObject timelineObject = new JSONObject();
					timelineObject.put("bannerCode",paramInfo[0]);	
					timelineObject.put("bannerIdx",paramInfo[1]);	
					
					requestJson.put(SERVICE_BANNER_HIT, timelineObject);	
				}
								
			}


			else if(key.equalsIgnoreCase(SERVICE_NOTICE_POPUP))
			{
				requestJson.put(SERVICE_NOTICE_POPUP, JSONObject.NULL);	
				
			}
			
		} catch (JSONException e) {
			// The key is logged so the failing entry can be found. Other keys are still added by
			// later setRequest calls.
			e.printStackTrace();
			LogUtil.e("request Key :: " + key);
		}
	}
	
    // 카테고리 코드로 타임라인 이벤트 타입을 구함
    public TimelineData.EVENT_TYPE getEventType(String gubun)
    {
    	// Matching ignores case, and a null or unknown code falls through to NONE because
    	// equalsIgnoreCase on a literal returns false for null.
    	if("O".equalsIgnoreCase(gubun) )
    	{
    		return TimelineData.EVENT_TYPE.MOBILE;
    	}
    	else if("B".equalsIgnoreCase(gubun) )
    	{
    		return TimelineData.EVENT_TYPE.STORE;
    	}
    	else if("E".equalsIgnoreCase(gubun) )
    	{
    		return TimelineData.EVENT_TYPE.EVENT;
    	}
    	else if("C".equalsIgnoreCase(gubun) )
    	{
    		return TimelineData.EVENT_TYPE.CULTURE;
    	}
    	
    	return TimelineData.EVENT_TYPE.NONE;
    }

    // 요청 파라미터 설정 
    public void setReqeustParamInfo( String[] inInfo )
    {
		// The array reference is kept and read by the next working call.
		paramInfo = inInfo;    	
    }
    
    // connection timeout setting 
	public void setConnectionTimeout( int timeout )
	{
		// Splits the total time: one third for connecting and two thirds for the response. Integer
		// division drops the remainder, so 1000 gives 333 and 666.
		connectionTimeout = timeout / 3;
		responseTimeout = (timeout / 3) * 2;
		
        LogUtil.d("connectionTimeout :: " + connectionTimeout);
        LogUtil.d("responseTimeout :: " + responseTimeout);
	}


    /**
     * Defaults of 10000 ms each are used until setConnectionTimeout is called.
     */
    int connectionTimeout = 10000;
    int responseTimeout = 10000;
    /**
     * Rebuilt by working on each call, and read again while the response is parsed.
     */
    JSONObject requestJson;
}
