package kr.co.cyviro.insight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Map;

import kr.co.cyviro.insight.lib.util.BSMap;
import kr.co.cyviro.insight.lib.util.SessionForWise;
import kr.co.cyviro.tracker.CyviRo;

/**
 * CyviRoCore 기본 클래스 파일.
 */

public class CyviRoCore{
	
	public static final String AGE_0_TO_9 = "A";
	public static final String AGE_10_TO_19 = "B";
	public static final String AGE_20_TO_29 = "C";
	public static final String AGE_30_TO_39 = "D";
	public static final String AGE_40_TO_49 = "E";
	public static final String AGE_50_TO_59 = "F";
	public static final String AGE_60_OVER = "G";
	public static final String CUSTOM_MVT_TAG_1 = "mvt1";
	public static final String CUSTOM_MVT_TAG_2 = "mvt2";
	public static final String CUSTOM_MVT_TAG_3 = "mvt3";
	public static final String GENDER_ETC = "U";
	public static final String GENDER_FEMALE = "F";
	public static final String GENDER_MALE = "M";
	public static final String GOAL_1 = "g1";
	public static final String GOAL_10 = "g10";
	public static final String GOAL_11 = "g11";
	public static final String GOAL_12 = "g12";
	public static final String GOAL_13 = "g13";
	public static final String GOAL_14 = "g14";
	public static final String GOAL_15 = "g15";
	public static final String GOAL_16 = "g16";
	public static final String GOAL_17 = "g17";
	public static final String GOAL_18 = "g18";
	public static final String GOAL_19 = "g19";
	public static final String GOAL_2 = "g2";
	public static final String GOAL_20 = "g20";
	public static final String GOAL_21 = "g21";
	public static final String GOAL_22 = "g22";
	public static final String GOAL_23 = "g23";
	public static final String GOAL_24 = "g24";
	public static final String GOAL_25 = "g25";
	public static final String GOAL_26 = "g26";
	public static final String GOAL_27 = "g27";
	public static final String GOAL_28 = "g28";
	public static final String GOAL_29 = "g29";
	public static final String GOAL_3 = "g3";
	public static final String GOAL_30 = "g30";
	public static final String GOAL_31 = "g31";
	public static final String GOAL_32 = "g32";
	public static final String GOAL_33 = "g33";
	public static final String GOAL_34 = "g34";
	public static final String GOAL_35 = "g35";
	public static final String GOAL_36 = "g36";
	public static final String GOAL_37 = "g37";
	public static final String GOAL_38 = "g38";
	public static final String GOAL_39 = "g39";
	public static final String GOAL_4 = "g4";
	public static final String GOAL_40 = "g40";
	public static final String GOAL_5 = "g5";
	public static final String GOAL_6 = "g6";
	public static final String GOAL_7 = "g7";
	public static final String GOAL_8 = "g8";
	public static final String GOAL_9 = "g9";
	public static final String MEMBER = "Y";
	public static final String MEMBER_CODE = "memCd";
	public static final String MEMBER_LEVEL = "memLvl";
	public static final String NON_MEMBER = "N";
	public static final String PRODUCT_SUB_TYPE1 = "TYPE1";
	public static final String PRODUCT_SUB_TYPE2 = "TYPE2";
	public static final String PRODUCT_SUB_TYPE3 = "TYPE3";
	public static final String PRODUCT_SUB_TYPE4 = "TYPE4";
	public static final String PRODUCT_SUB_TYPE5 = "TYPE5";
	public static final String PRODUCT_SUB_TYPE6 = "TYPE6";
	public static final String PRODUCT_SUB_TYPE7 = "TYPE7";
	public static final String PRODUCT_SUB_TYPE8 = "TYPE8";
	public static final String PRODUCT_SUB_TYPE9 = "TYPE9";
	public static final String SDK_VERSION = "21.2.12";
	public static final String USER_ATTRIBUTE_1 = "uvp1";
	public static final String USER_ATTRIBUTE_2 = "uvp2";
	public static final String USER_ATTRIBUTE_3 = "uvp3";
	public static final String USER_ATTRIBUTE_4 = "uvp4";
	public static final String USER_ATTRIBUTE_5 = "uvp5";
	/**
	 * USER_ATTRIBUTE_6 and 7 hold the same strings as MEMBER_LEVEL and MEMBER_CODE.
	 */
	public static final String USER_ATTRIBUTE_6 = "memLvl";
	public static final String USER_ATTRIBUTE_7 = "memCd";
	/**
	 * This flag is set only by getPrintLogMetaValue, and only ever to true.
	 */
	public static boolean FLAG_OF_PRINT_LOG = false;
	public static boolean FLAG_OF_FACEBOOK_INTEGRATION = false;
	public static boolean FLAG_DISABLE_TRAFFIC_LIMIT_FOR_WISE = false;
	/**
	 * When true, the SDK is disabled. It is set when init gets a null context, and nothing in this
	 * class clears it.
	 */
	public static boolean FLAG_CONTEXT_STATUS = false;
	/**
	 * When true, most calls log through iamLocked and return early. Nothing in this class sets it.
	 */
	public static boolean FLAG_SDK_LOCK_STATE = false;
	/**
	 * This holds the last intent passed to initWithIntent that had extras.
	 */
	public static Intent _initIntent = null;
	
	private static CyviRoCore tracker;
	
	public static CyviRoCore getTracker(){
		
		// This lazy singleton is not synchronized, so two threads calling at the same time could
		// each create an instance. Every method of this class is static except builder(String), so
		// the instance is only needed for that call.
		if(tracker == null)
			tracker = new CyviRoCore();
		
		return tracker;
	}
	
	/**
	 * This returns the BSTracker singleton, not this class.
	 */
	public static BSTracker getInstance(){
		return BSTracker.getInstance();
	}

	/**
	 * The constructor is protected so that instances come from getTracker or from subclasses.
	 */
	protected CyviRoCore(){}

	public static void iamLocked(){
		Log.i("DEBUG_CYVIRO_LOCKED","Sdk is locked by System.");
	}
	
	protected static void getPrintLogMetaValue(Context _context){

		// Once any init saw a null context, every later call is a no-op. FLAG_CONTEXT_STATUS is
		// never reset in this class.
		if(FLAG_CONTEXT_STATUS)
			return;
		// While locked, the manifest flags are left as they are.
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		try {

			// This reads the manifest meta-data. If there is no meta-data block, bundle is null,
			// and the exception is swallowed below, so every flag keeps its current value.
			ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			
			//시스템 로그를 남기도록 설정할수 있다.
			if(bundle.containsKey("CyviRoLogState")) {
				boolean cyviRoLogState = bundle.getBoolean("CyviRoLogState");
				// Flags are only ever switched on here, never off. A false value in the manifest
				// cannot clear a flag that is already true.
				if(cyviRoLogState)FLAG_OF_PRINT_LOG = cyviRoLogState;
			}

			//채널 페이스북 광고 사용시
			if(bundle.containsKey("CyviRoFbSdkIntegrationStatus")) {
				boolean cyviRoFbSdkIntegrationStatus = bundle.getBoolean("CyviRoFbSdkIntegrationStatus");
				if(cyviRoFbSdkIntegrationStatus)FLAG_OF_FACEBOOK_INTEGRATION = cyviRoFbSdkIntegrationStatus;
			}

			//트래픽 리미트 해제
			if(bundle.containsKey("disableTrafficLimitForWise")) {
				boolean disableTrafficLimitForWise = bundle.getBoolean("disableTrafficLimitForWise");
				if(disableTrafficLimitForWise)FLAG_DISABLE_TRAFFIC_LIMIT_FOR_WISE = disableTrafficLimitForWise;
			}
			
		}catch (Exception e) {}

	}


	/**
	 * SDK Init 상태를 체크한다.
	 */
	public static boolean checkCyviroSDKInitState(){
		// There is no context or lock guard here. The call goes straight to BSTracker.
		return BSTracker.getInstance().getFlagInit();
	}

	public static String getFacebookIdMeta(){

		// When the SDK is disabled this returns null. It is not affected by the lock.
		if(FLAG_CONTEXT_STATUS)
			return null;
		
		return BSTracker.getInstance().getFacebookIdMeta();
		
	}
	
	/**
	 * Application 의 OnCreate 에서 첫번째로 초기화 한다.
	 */
	public static void initAtApplication(Context _application){
		
		// A null application context disables the whole SDK for the process by setting
		// FLAG_CONTEXT_STATUS. Every guarded method then returns early.
		if(_application == null){
			FLAG_CONTEXT_STATUS = true;
			return;
		}
		
		getPrintLogMetaValue(_application);
		BSTracker.getInstance().initAtApplication(_application);
		
	}
	
	/**
	 * 전달받은 intent 를 트래커에 전달해 분석한다.
	 * @param intent 분석대상 Intent
	 */
	public static void checkIntent(Intent intent){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		
		BSTracker.getInstance().checkIntent(intent);
	}
	
	/**
	 * 광고 URL로 런치된 경우 동작한다.
	 * 런치명 변경 _initIntent.getExtras() 설정
	 * @param _context 서비스 실행 컨텍스트
	 * @param intent 광고클릭 또는 웹링크로 런치 URL Parameter 를 받는 Intent
	 * @return BSTracker 광고 Parameter 분석 객체 
	 */
	public static BSTracker initWithIntent(Context _context, Intent intent){

		Log.i("DEBUG_CYVIRO_INIT","CyviRoCore.initWithIntent() called. ");
		
		// Only intents that carry extras are kept in _initIntent. Without extras, the intent from
		// an earlier call stays in place. A null intent throws here, because this method has no
		// context-status guard.
		if(intent.getExtras() != null){
			_initIntent = intent;
			if(_initIntent.getExtras() != null)
			Log.i("DEBUG_CYVIRO_CONTEXT","CyviRoCore.initWithIntent : "+_initIntent.getExtras());
			else Log.i("DEBUG_CYVIRO_CONTEXT","CyviRoCore.initWithIntent bundle data is null. ");
		
		}else Log.i("DEBUG_CYVIRO_CONTEXT","CyviRoCore.initWithIntent bundle data is null. ");
		
		Log.i("DEBUG_CYVIRO_INIT","CyviRoCore.initWithIntent() --> " +
				"CyviRoCore.init() redirection. ");
		
		// The context check and manifest read happen inside init, so this method adds only the
		// intent capture.
		return init(_context);
	}
	
	/**
	 * 트래커 init Call  
	 * @param _context 트래커 동작에 필요한 context
	 * @return BSTracker 초기화 정보를 가진
	 */
	@JavascriptInterface
	public static BSTracker init(Context _context){
		Log.i("DEBUG_CYVIRO_INIT","CyviRoCore.init() called. ");
		
		// Both a null context and a null application context disable the SDK. Callers get null
		// back and must not dereference it.
		if(_context == null || _context.getApplicationContext() == null){
			FLAG_CONTEXT_STATUS = true;
			Log.i("DEBUG_CYVIRO_CONTEXT","CyviRoCore.FLAG_CONTEXT_STATUS : "+FLAG_CONTEXT_STATUS+"");
			return null;
		}
		
		// The manifest is read before initStart. initStart reads it again, and that read has no
		// effect on a second call, because the flags only turn on.
		getPrintLogMetaValue(_context);
		BSTracker instance = initStart(_context);
		// initEnd is called on the returned instance directly. The order is always start, then
		// end, with no caller step in between.
		if(instance != null)
			instance.initEnd();
		return instance;
	}
	
	/**
	 * 초기화를 시작한다.
	 * @param _context 서비스 실행 컨텍스트
	 */
	@JavascriptInterface
	public static BSTracker initStart(Context _context){
		
		// There is no lock check during init, so init can proceed while the SDK is locked.
		if(FLAG_CONTEXT_STATUS)
			return null;
		
		getPrintLogMetaValue(_context);
		return BSTracker.getInstance().initStart(_context);
	}
	
	/**
	 * 광고 URL 파라미터 같이 필요한 플래그 설정값을 초기화시 설정한다.
	 * @param _key 전달용 Key 값
	 * @param _value 전달용 Value 값
	 * @return BSTracker 객체
	 */
	@JavascriptInterface
	public static BSTracker initPushSet(String _key, String _value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		
		return BSTracker.getInstance().initPushSet(_key, _value);
	}
	
	/**
	 * 광고 URL 파라미터 같이 필요한 플래그 설정값을 초기화시 설정한다.
	 * @param _key 전달용 Key 값
	 * @param _value 전달용 Value 값
	 */
	@JavascriptInterface
	public static void putInitData(String _key, String _value){
		if(FLAG_CONTEXT_STATUS)
			return;
		
		BSTracker.getInstance().putInitData(_key, _value);
	}
	
	/**
	 * referrer 광고 식별자 parameter 추출
	 */
	public static void checkReferrer(){
		// A referrer is only extracted when the SDK is enabled and unlocked.
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().checkReferrer();
	}

	/**
	 * referrer 광고 식별자 parameter 추출
	 * @param intent 추출대상 Intent 
	 */
	public static void checkReferrer(Intent intent){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		BSTracker.getInstance().checkReferrer(intent);
	}
	
	/**
	 * 초기화를 종료한다.
	 */
	@JavascriptInterface
	public static void initEnd(){
		if(FLAG_CONTEXT_STATUS)
			return;
		BSTracker.getInstance().initEnd();
	}
	
	/**
	 * 순수 전송 호출 버튼 클릭,레코딩시 트래킹시 호출한다.  
	 * @return 호출성공여부 true, false 값 
	 */
	@JavascriptInterface
	public static boolean sendTransaction(){
		// Both the disabled and locked paths report true. To the caller they look like a
		// successful send, so a true result does not prove anything was transmitted.
		if(FLAG_CONTEXT_STATUS)
			return true;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return true;
		}
		
		// This log line is written only when the manifest turned on FLAG_OF_PRINT_LOG.
		if(FLAG_OF_PRINT_LOG)
		Log.i("DEBUG_CYVIRO_CALLSTACK",BSTracker.getInstance().getCurrentPagePath()+" sendTransaction ");
		
		return BSTracker.getInstance().sendTransaction(true);
	}
	
	/**
	 * 페이지를 시작한다.
	 * @param obj 페이지 객체
	 * @return BSMap 파라미터 셋 이다. 
	 */
	public static BSMap startPage(Object obj){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().startPage(obj);
	}

	/**
	 * 페이지를 시작한다.
	 * @param obj 페이지 식별값
	 * @return BSMap 파라미터 셋 이다. 
	 */
	@JavascriptInterface
	public static BSMap startPage(String obj){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().startPage(obj);
	}

	/**
	 * 페이지를 종료한다.
	 * @param obj 페이지 객체
	 */
	public static void endPage(Object obj){
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		BSTracker.getInstance().endPage(obj);
	}
	
	/**
	 * 페이지 코드로 페이지를 종료한다.
	 * @param pageCode 페이지 코드명 
	 */
	@JavascriptInterface
	public static void endPage(String pageCode){
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		BSTracker.getInstance().endPage(pageCode);
	}
	
	/**
	 * Generate Unique Builder for objects
	 * @param obj - Unique seed for identity of map
	 */
	public static BSMap builder(Object obj){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().builder(obj);
	}
	
	/**
	 * 빌더 생성 with pageCode
	 * @param pageCode 페이지 코드명 
	 * @return BSMap 파라미터 셋 이다. 
	 */
	public BSMap builder(String pageCode){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().builder(pageCode);
	}
	
	
	//GOAL
	/**
	 * @param key - 목표추적에 대한 파라미터키(영문,숫자)
	 * @return true - 데이터가 존재함, false - 데이터가 미존재 
	 */
	@JavascriptInterface
	public static boolean containsGoalData(String key){
		if(FLAG_CONTEXT_STATUS)
			return false;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return false;
		}
		// This assumes the tracker always has a current page map. There is no null check before
		// containsGoalData.
		BSMap map = BSTracker.getInstance().getCurrentPageMap();
		return map.containsGoalData(key);
	}
	
	/**
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 목표추적에 대한 파라미터키(영문,숫자)
	 * @return true - 데이터가 존재함, false - 데이터가 미존재 
	 */
	@JavascriptInterface
	public static boolean containsGoalDataById(String pageCode, String key){
		if(FLAG_CONTEXT_STATUS)
			return false;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return false;
		}
		// The same assumption applies to the map looked up by page code.
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).containsGoalData(key);
	}
	
	public static BSMap putGoalData(String key, Object value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putGoalData(key, value);
	}
	
	/**
	 * 특정 페이지에 목표추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 목표추적에 대한 파라미터키(영문,숫자)
	 * @param value - 목표추적에 대한 파라미터값(숫자)
	 * @return BSMap
	 */
	public static BSMap putGoalDataById(String pageCode, String key, Object value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putGoalData(key, value);
	}
	
	@JavascriptInterface
	public static BSMap putGoalData(String key, String value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putGoalData(key, value);
	}

	/**
	 * 특정 페이지에 목표추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 목표추적에 대한 파라미터키(영문,숫자)
	 * @param value - 목표추적에 대한 파라미터값(문자)
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putGoalDataById(String pageCode, String key, String value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putGoalData(key, value);
	}
	
	@JavascriptInterface
	public static BSMap putGoalDataArray(String key, String[] value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putGoalDataArray(key, value);
	}
	
	/**
	 * 특정 페이지에 목표추적에 대한 파라미터(키, 값배열)를 입력한다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 목표추적에 대한 파라미터키(영문,숫자)
	 * @param value - 목표추적에 대한 파라미터값(문자배열)
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putGoalDataArrayById(String pageCode, String key, String[] value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putGoalDataArray(key, value);
	}
	
	//PAGE
	/**
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @return true - 데이터가 존재함, false - 데이터가 미존재
	 */
	@JavascriptInterface
	public static boolean containsPageData(String key){
		if(FLAG_CONTEXT_STATUS)
			return false;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return false;
		}
		BSMap map = BSTracker.getInstance().getCurrentPageMap();
		return map.containsPageData(key);
	}
	
	/**
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @return true - 데이터가 존재함, false - 데이터가 미존재
	 */
	@JavascriptInterface
	public static boolean containsPageDataById(String pageCode, String key){
		if(FLAG_CONTEXT_STATUS)
			return false;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return false;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).containsPageData(key);
	}
	
	/**
	 * 현재 페이지에 페이지추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @param value - 페이지추적에 대한 파라미터값(문자)
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putPageData(String key, String value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putPageData(key, value);
	}
	/**
	 * 특정 페이지에 페이지추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @param value - 페이지추적에 대한 파라미터값(문자)
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putPageDataById(String pageCode, String key, String value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putPageData(key, value);
	}
	
	public static BSMap putPageData(String key, Object value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putPageData(key, value);
	}

	/**
	 * 특정 페이지에 페이지추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @param value - 페이지추적에 대한 파라미터값
	 * @return BSMap
	 */
	public static BSMap putPageDataById(String pageCode, String key, Object value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putPageData(key, value);
	}
	
	/**
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @return Object - 현재페이지에 셋팅되어 있는 페이지추적에 대한 파라미터값(Object)을 반환한다.
	 */
	@JavascriptInterface
	public static Object getPageData(String key){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().getPageData(key);
	}
	
	/**
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @return Object - 기존페이지코드에 셋팅되어 있는 페이지추적에 대한 파라미터값(Object)을 반환한다.
	 */
	@JavascriptInterface
	public static Object getPageDataById(String pageCode, String key){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).getPageData(key);
	}

	/**
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @return String - 현재페이지에 셋팅되어 있는 페이지추적에 대한 파라미터값(String)을 반환한다.
	 */
	@JavascriptInterface
	public static String getPageDataString(String key){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().getPageDataString(key);
	}
	
	/**
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 페이지추적에 대한 파라미터키(영문,숫자)
	 * @return String - 기존페이지코드에 셋팅되어 있는 페이지추적에 대한 파라미터값(String)을 반환한다.
	 */
	@JavascriptInterface
	public static String getPageDataStringById(String pageCode, String key){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).getPageDataString(key);
	}
	
	
	//REVENUE
	@JavascriptInterface
	public static boolean containsRevenueData(String key){
		if(FLAG_CONTEXT_STATUS)
			return false;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return false;
		}
		BSMap map = BSTracker.getInstance().getCurrentPageMap();
		return map.containsRevenueData(key);
	}
	
	/**
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @return true - 데이터가 존재함, false - 데이터가 미존재 
	 */
	@JavascriptInterface
	public static boolean containsRevenueDataById(String pageCode, String key){
		if(FLAG_CONTEXT_STATUS)
			return false;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return false;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).containsRevenueData(key);
	}
	
	/**
	 * 매출추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @param value - 매출추적에 대한 파라미터값(문자)
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putRevenueData(String key, String value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putRevenueData(key, value);
	}
	
	/**
	 * 특정 페이지에 매출추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @param value - 매출추적에 대한 파라미터값(문자)
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putRevenueDataById(String pageCode, String key, String value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putRevenueData(key, value);
	}
	
	/**
	 * 매출추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @param value - 매출추적에 대한 파라미터값(숫자)
	 * @return BSMap
	 */
	public static BSMap putRevenueData(String key, Object value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putRevenueData(key, value);
	}
	
	/**
	 * 특정 페이지에 매출추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @param value - 매출추적에 대한 파라미터값(숫자)
	 * @return BSMap
	 */
	public static BSMap putRevenueDataById(String pageCode, String key, Object value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putRevenueData(key, value);
	}
	
	/**
	 * 매출추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @param value - 매출추적에 대한 파라미터값(문자배열)
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putRevenueDataArray(String key, String[] value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putRevenueDataArray(key, value);
	}
	
	/**
	 * 특정 페이지에 매출추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @param value - 매출추적에 대한 파라미터값(문자배열)
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putRevenueDataArrayById(String pageCode, String key, String[] value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putRevenueDataArray(key, value);
	}
	
	/**
	 * 매출추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @param value - 매출추적에 대한 파라미터값(숫자배열)
	 * @return BSMap
	 */
	public static BSMap putRevenueDataArray(String key, int[] value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putRevenueDataArray(key, value);
	}
	
	/**
	 * 특정 페이지에 매출추적에 대한 파라미터(키, 값)를 입력한다.
	 * @param key - 매출추적에 대한 파라미터키(영문,숫자)
	 * @param value - 매출추적에 대한 파라미터값(숫자배열)
	 * @return BSMap
	 */
	public static BSMap putRevenueDataArrayById(String pageCode, String key, int[] value){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMapById(pageCode).putRevenueDataArray(key, value);
	}
	
	@JavascriptInterface
	public static void putSessionData(String key, String value){
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// The document is refreshed right after each session put. Callers that set several session
		// fields trigger one refresh per field.
		BSTracker.getInstance().putSessionData(key, value);
		BSTracker.getInstance().updateDocument();
	}
	
	/**
	 * 세션유입키워드를 설정
	 * @param refval - 마케팅채널 Referrer 추적에 대한 파라미터(문자) 
	 * @return BSMap
	 */
	@JavascriptInterface
	public static BSMap putSessionReferrer(String refval){
		if(FLAG_CONTEXT_STATUS)
			return null;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return null;
		}
		return BSTracker.getInstance().getCurrentPageMap().putSessionReferrer(refval);
	}
	
	/**
	 * 목표추적 생성코드(문자)
	 * @param key - 목표추적 항목이름(문자)
	 * @param number - 목표추적 값(숫자)
	 */
	@JavascriptInterface
	public static void setGoal(String key, int number){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		if(FLAG_OF_PRINT_LOG)
		Log.i("DEBUG_CYVIRO_CALLSTACK",BSTracker.getInstance().getCurrentPagePath()+" setGoal  "+key+"/"+number);
		// The int is boxed and goes through the Object overload of putGoalData.
		putGoalData(key,number);
	}
	
	/**
	 * 특정 페이지에 목표추적 생성코드(문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 목표추적 항목이름(문자)
	 * @param number - 목표추적 값(숫자)
	 */
	@JavascriptInterface
	public static void setGoalById(String pageCode, String key, int number){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		putGoalDataById(pageCode, key ,number);
	}
	

	/**
	 * 푸시메시지수신여부
	 * (매뉴얼태그)채널에서 푸시메시지를 수신허용하고 있으면서 회원이 푸시메시지를 수신허용한 경우 true
	 * 
	 * @param isPush - 푸시메시지 수신 동의 여부(포함하면 true, 미포함 false,)
	 */
	@JavascriptInterface
	public static void setAcceptPushReceived(boolean isPush){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		// Only true is recorded, as goal g30 with value 1. False leaves any earlier value in
		// place.
		if(isPush){
			putGoalData("g30",1);
		}
	}
	
	/**
	 * 특정 페이지에 푸시메시지수신여부
	 * (매뉴얼태그)채널에서 푸시메시지를 수신허용하고 있으면서 회원이 푸시메시지를 수신허용한 경우 true
	 * 
	 * @param pageCode - 페이지식별값(ID)
	 * @param isPush - 푸시메시지 수신 동의 여부(포함하면 true, 미포함 false,)
	 */
	@JavascriptInterface
	public static void setAcceptPushReceivedById(String pageCode, boolean isPush){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		if(isPush){
			putGoalDataById(pageCode,"g30",1);
		}
	}
	
	/**
	 * 목표사용에 대한 Multi Variation Test(이하 MVT)를 위해 제공하는 코드
	 * MVT: 동일 페이지를 A와 B로 구분하여 각 ver의 전환율을 확인하여 Sales Top Line 극대화를 위해 실시하는 테스팅
	 * @param key - 목표추적 항목이름(문자)
	 * @param mvtValue - 목표추적 항목값(문자)
	 */
	@JavascriptInterface
	public static void setGoalCustomMvtTag(String key, String mvtValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		putGoalData(key,mvtValue);
	}
	
	/**
	 * 특정 페이지에 목표사용에 대한 Multi Variation Test(이하 MVT)를 위해 제공하는 코드
	 * MVT: 동일 페이지를 A와 B로 구분하여 각 ver의 전환율을 확인하여 Sales Top Line 극대화를 위해 실시하는 테스팅
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 목표추적 항목이름(문자)
	 * @param mvtValue - 목표추적 항목값(문자)
	 */
	@JavascriptInterface
	public static void setGoalCustomMvtTagById(String pageCode, String key, String mvtValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		putGoalDataById(pageCode, key, mvtValue);
	}
	
	/**
	 * 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param productCode - 상품/컨텐츠식별값(문자)
	 */
	@JavascriptInterface
	public static void setGoalProduct(String productCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalData("pnc", productCode);
		// The product code is stored even when null or empty. Only the exhibit lookup is skipped
		// in that case.
		if(productCode != null && !productCode.equals("")){
			// Any exhibits noted earlier for this product through setExhibit are copied into the
			// goal data. This is how an exhibit seen on a product page travels to a later goal.
			String[] exhibitArr = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));
			if(exhibitArr != null && exhibitArr.length > 0){
				putGoalDataArray("exhibit", exhibitArr);
			}
		}
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCode - 상품/컨텐츠식별값(문자)
	 */
	@JavascriptInterface
	public static void setGoalProductById(String pageCode, String productCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalDataById(pageCode, "pnc", productCode);
		if(productCode != null && !productCode.equals("")){
			String[] exhibitArr = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));
			if(exhibitArr != null && exhibitArr.length > 0){
				putGoalDataArrayById(pageCode, "exhibit", exhibitArr);
			}
		}
	}
	
	/**
	 * 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param productCodeList - 상품/컨텐츠식별값(문자배열)
	 */
	@JavascriptInterface
	public static void setGoalProductArray(String[] productCodeList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalDataArray("pnc", productCodeList);
		// An empty or null list still gets stored as "pnc". The exhibit lookup needs at least one
		// code.
		if(productCodeList != null && productCodeList.length > 0){
			String[] exhibitArr = SessionForWise.getInstance().getExhibit(Arrays.asList(productCodeList));
			if(exhibitArr != null && exhibitArr.length > 0){
				putGoalDataArray("exhibit", exhibitArr);
			}
		}
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCodeList - 상품/컨텐츠식별값(문자배열)
	 */
	@JavascriptInterface
	public static void setGoalProductArrayById(String pageCode, String[] productCodeList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalDataArrayById(pageCode, "pnc", productCodeList);
		if(productCodeList != null && productCodeList.length > 0){
			String[] exhibitArr = SessionForWise.getInstance().getExhibit(Arrays.asList(productCodeList));
			if(exhibitArr != null && exhibitArr.length > 0){
				putGoalDataArrayById(pageCode, "exhibit", exhibitArr);
			}
		}
	}
	
	/**
	 * 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param productTypeValue - 상품/컨텐츠분류값(문자)
	 */
	@JavascriptInterface
	public static void setGoalProductType(String productTypeValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// The sub type is written only when a product code is already in the current page's goal
		// data. Calling this before setGoalProduct is silently ignored.
		if(containsGoalData("pnc")){
			putGoalData("pncSubTp", productTypeValue);
		}
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param pageCode - 페이지식별값(ID)
	 * @param productTypeValue - 상품/컨텐츠분류값(문자)
	 */
	@JavascriptInterface
	public static void setGoalProductTypeById(String pageCode, String productTypeValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(containsGoalDataById(pageCode, "pnc")){
			putGoalDataById(pageCode, "pncSubTp", productTypeValue);
		}
	}
	
	/**
	 * 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param productTypeValueList - 상품/컨텐츠분류값(문자배열)
	 */
	@JavascriptInterface
	public static void setGoalProductTypeArray(String[] productTypeValueList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(containsGoalData("pnc")){
			putGoalDataArray("pncSubTp", productTypeValueList);
		}
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param pageCode - 페이지식별값(ID)
	 * @param productTypeValueList - 상품/컨텐츠분류값(문자배열)
	 */
	@JavascriptInterface
	public static void setGoalProductTypeArrayById(String pageCode, String[] productTypeValueList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(containsGoalDataById(pageCode, "pnc")){
			putGoalDataArrayById(pageCode, "pncSubTp", productTypeValueList);
		}
	}
	
	
	/**
	 * 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠카테고리의 고유식별자입니다. (문자)
	 * @param productCategoryCode - 상품/컨텐츠카테고리식별값(문자)
	 */
	@JavascriptInterface
	public static void setGoalProductCategory(String productCategoryCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalData("png", productCategoryCode);
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠카테고리의 고유식별자입니다. (문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCategoryCode - 상품/컨텐츠카테고리식별값(문자)
	 */
	@JavascriptInterface
	public static void setGoalProductCategoryById(String pageCode, String productCategoryCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalDataById(pageCode, "png", productCategoryCode);
	}
	
	/**
	 * 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠카테고리의 고유식별자입니다. (문자)
	 * @param productCategoryCodeList - 상품/컨텐츠카테고리식별값(문자배열)
	 */
	@JavascriptInterface
	public static void setGoalProductCategoryArray(String[] productCategoryCodeList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalDataArray("png", productCategoryCodeList);
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠카테고리의 고유식별자입니다. (문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCategoryCodeList - 상품/컨텐츠카테고리식별값(문자배열)
	 */
	@JavascriptInterface
	public static void setGoalProductCategoryArrayById(String pageCode, String[] productCategoryCodeList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalDataArrayById(pageCode, "png", productCategoryCodeList);
	}
	
	/**
	 * 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param productName - 상품/컨텐츠식별값(문자)
	 */
	public static void setProduct(String productName){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		setProduct(productName,"");
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productName - 상품/컨텐츠식별값(문자)
	 */
	public static void setProductById(String pageCode, String productName){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		setProductById(pageCode, productName,"");
	}	
	
	/**
	 * 노출상품을 설정한다.(문자열로 입력)
	 * 상품식별값과 페이지식별값(PDV)이 먼저 설정되어 있어야 한다.
	 * @param exhibit - 노출상품목록
	 */
	@JavascriptInterface
	public static void setExhibit(String exhibit){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// The casts assume "pnc" and "pi" were stored as Strings. A non-String value stored
		// through the Object overloads would throw ClassCastException here.
		String pnc = (String) getPageData("pnc");
		String pi = (String) getPageData("pi");
		
		// An exhibit is only recorded when a real product code is on the current page. Null, empty
		// and the "_N_" marker are all rejected with a log line, even when print logging is off.
		if(pnc == null || pnc.equals("") || pnc.equals("_N_")){
			Log.i("DEBUG_CYVIRO_CALLSTACK","Please set up product data before to set up exhibit data.");
			return;
		}
		// The page identity must be exactly "PDV" (case-sensitive). Any other or missing identity
		// rejects the exhibit.
		if(pi == null || !pi.equals("PDV")){
			Log.i("DEBUG_CYVIRO_CALLSTACK","Please set up page identity data before to set up exhibit data.");
			return;
		}

		if(FLAG_OF_PRINT_LOG)
			Log.i("DEBUG_CYVIRO_CALLSTACK",BSTracker.getInstance().getCurrentPagePath()+" setExhibit  "+exhibit);
		
		putPageData("exhibit", exhibit);
		// The product code is read back from the page map instead of reusing pnc. This pairs the
		// exhibit with whatever the map holds after the put above.
		SessionForWise.getInstance().noteExhibit((String)getPageData("pnc"),exhibit);
	}	
	
	/**
	 * 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * 상품/컨텐츠의 고유식별자에 대한 상품/컨텐츠 명을 전달받을 수 있습니다.
	 * @param productCode - 상품/컨텐츠식별값(문자)
	 * @param productName - 상품/컨텐츠식별명(문자)
	 */
	@JavascriptInterface
	public static void setProduct(String productCode,String productName){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(FLAG_OF_PRINT_LOG)
		Log.i("DEBUG_CYVIRO_CALLSTACK",BSTracker.getInstance().getCurrentPagePath()+" setProduct  "+productCode+"/"+productName);
		
		// Null and the literal "undefined" (any case) become "". The second check also covers a
		// JavaScript caller that passed an undefined variable. The null check must come first, or
		// equalsIgnoreCase would throw.
		if(productName == null)productName="";
		if(productName.equalsIgnoreCase("undefined"))productName="";
		
		putPageData("pnc", productCode);
		putPageData("pncNm", productName);
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * 상품/컨텐츠의 고유식별자에 대한 상품/컨텐츠 명을 전달받을 수 있습니다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCode - 상품/컨텐츠식별값(문자)
	 * @param productName - 상품/컨텐츠식별명(문자)
	 */
	@JavascriptInterface
	public static void setProductById(String pageCode, String productCode, String productName){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(productName == null)productName="";
		if(productName.equalsIgnoreCase("undefined"))productName="";
		
		putPageDataById(pageCode, "pnc", productCode);
		putPageDataById(pageCode, "pncNm", productName);
	}	
	
	/**
	 * 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param productTypeValue - 상품/컨텐츠분류값(문자)
	 */
	@JavascriptInterface
	public static void setProductType(String productTypeValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// This is the same ordering rule for page data: setProduct must run first or the type is
		// dropped.
		if(containsPageData("pnc")){
			putPageData("pncSubTp", productTypeValue);
		}
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param pageCode - 페이지식별값(ID)
	 * @param productTypeValue - 상품/컨텐츠분류값(문자)
	 */
	@JavascriptInterface
	public static void setProductTypeById(String pageCode, String productTypeValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(containsPageDataById(pageCode, "pnc")){
			putPageDataById(pageCode, "pncSubTp", productTypeValue);
		}
	}	
	
	/**
	 * 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠 카테고리의 고유식별자입니다. (문자)
	 * @param productCategoryCode - 상품/컨텐츠카테고리식별값(문자)
	 */
	public static void setProductCategory(String productCategoryCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		setProductCategory(productCategoryCode,"");
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠 카테고리의 고유식별자입니다. (문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCategoryCode - 상품/컨텐츠카테고리식별값(문자)
	 */
	public static void setProductCategoryById(String pageCode, String productCategoryCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		setProductCategoryById(pageCode, productCategoryCode, "");
	}
	
	/**
	 * 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠 카테고리의 고유식별자입니다. (문자)
	 * 상품/컨텐츠카테고리의 고유식별자에 대한 상품/컨텐츠카테고리 명을 전달받을 수 있습니다.
	 * @param productCategoryCode - 상품/컨텐츠카테고리식별값(문자)
	 * @param productCategoryName - 상품/컨텐츠카테고리식별명(문자)
	 */
	@JavascriptInterface
	public static void setProductCategory(String productCategoryCode, String productCategoryName){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(FLAG_OF_PRINT_LOG)
		Log.i("DEBUG_CYVIRO_CALLSTACK",BSTracker.getInstance().getCurrentPagePath()+" setProductCategory  "+productCategoryCode+"/"+productCategoryName);
		
		// This normalizes the category name in the same way: null and "undefined" both become "".
		if(productCategoryName == null)productCategoryName="";
		if(productCategoryName.equalsIgnoreCase("undefined"))productCategoryName="";
		
		putPageData("png", productCategoryCode);
		putPageData("pngNm", productCategoryName);
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠 카테고리의 고유식별자입니다. (문자)
	 * 상품/컨텐츠카테고리의 고유식별자에 대한 상품/컨텐츠카테고리 명을 전달받을 수 있습니다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCategoryCode - 상품/컨텐츠카테고리식별값(문자)
	 * @param productCategoryName - 상품/컨텐츠카테고리식별명(문자)
	 */
	@JavascriptInterface
	public static void setProductCategoryById(String pageCode, String productCategoryCode, String productCategoryName){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(productCategoryName == null)productCategoryName="";
		if(productCategoryName.equalsIgnoreCase("undefined"))productCategoryName="";
		
		putPageDataById(pageCode, "png", productCategoryCode);
		putPageDataById(pageCode, "pngNm", productCategoryName);
	}
	
	/**
	 * 매출추적에 대한 Multi Variation Test(이하 MVT)를 위해 제공하는 코드
	 * MVT: 동일 페이지를 A와 B로 구분하여 각 ver의 전환율을 확인하여 Sales Top Line 극대화를 위해 실시하는 테스팅
	 * 문자열로 입력합니다.
	 * @param key - 매출추적 항목이름(문자)
	 * @param mvtValue - 매출추적 항목값(문자)
	 */
	@JavascriptInterface
	public static void setOrderCustomMvtTag(String key, String mvtValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
	
		putRevenueData(key,mvtValue);
	}
	
	/**
	 * 특정 페이지에 매출추적에 대한 Multi Variation Test(이하 MVT)를 위해 제공하는 코드
	 * MVT: 동일 페이지를 A와 B로 구분하여 각 ver의 전환율을 확인하여 Sales Top Line 극대화를 위해 실시하는 테스팅
	 * 문자열로 입력합니다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - 매출추적 항목이름(문자)
	 * @param mvtValue - 매출추적 항목값(문자)
	 */
	@JavascriptInterface
	public static void setOrderCustomMvtTagById(String pageCode, String key, String mvtValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		putRevenueDataById(pageCode, key,mvtValue);
	}
	
	
	/**
	 * 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param productCode - 상품/컨텐츠식별값(문자)
	 */
	@JavascriptInterface
	public static void setOrderProduct(String productCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// The order setters check CyviRo.FLAG_OF_PRINT_LOG instead of this class's own flag,
		// so the manifest setting read here does not control these lines.
		if(CyviRo.FLAG_OF_PRINT_LOG)
			Log.i("DEBUG_CYVIRO","setOrderProduct : "+productCode);

		putRevenueData("pnc", productCode);
		if(productCode != null && !productCode.equals("")){
			String[] exhibitArr = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));
			if(exhibitArr != null && exhibitArr.length > 0){
				putRevenueDataArray("exhibit", exhibitArr);
			}
		}
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCode - 상품/컨텐츠식별값(문자)
	 */
	@JavascriptInterface
	public static void setOrderProductById(String pageCode, String productCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueDataById(pageCode, "pnc", productCode);
		if(productCode != null && !productCode.equals("")){
			String[] exhibitArr = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));
			if(exhibitArr != null && exhibitArr.length > 0){
				putRevenueDataArrayById(pageCode, "exhibit", exhibitArr);
			}
		}
	}
	
	/**
	 * 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param productCodeList - 상품/컨텐츠식별값(문자배열)
	 */
	@JavascriptInterface
	public static void setOrderProductArray(String[] productCodeList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}

		// The loop runs before the null check further down, so it skips a null productCodeList.
		if(productCodeList != null)
		for(String code: productCodeList){
			if(CyviRo.FLAG_OF_PRINT_LOG)
				Log.i("DEBUG_CYVIRO","setOrderProductArray : "+code);
		}
		
		putRevenueDataArray("pnc", productCodeList);
		if(productCodeList != null && productCodeList.length > 0){
			String[] exhibitArr = SessionForWise.getInstance().getExhibit(Arrays.asList(productCodeList));
			if(exhibitArr != null && exhibitArr.length > 0){
				putRevenueDataArray("exhibit", exhibitArr);
			}
		}
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠식별값(item)
	 * 상품/컨텐츠의 고유식별자(문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCodeList - 상품/컨텐츠식별값(문자배열)
	 */
	@JavascriptInterface
	public static void setOrderProductArrayById(String pageCode, String[] productCodeList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueDataArrayById(pageCode, "pnc", productCodeList);
		if(productCodeList != null && productCodeList.length > 0){
			String[] exhibitArr = SessionForWise.getInstance().getExhibit(Arrays.asList(productCodeList));
			if(exhibitArr != null && exhibitArr.length > 0){
				putRevenueDataArrayById(pageCode, "exhibit", exhibitArr);
			}
		}
	}
	
	/**
	 * 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param productTypeValue - 상품/컨텐츠분류값(문자)
	 */
	@JavascriptInterface
	public static void setOrderProductType(String productTypeValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// This is the same ordering rule for revenue data: setOrderProduct must run first.
		if(containsRevenueData("pnc")){
			putRevenueData("pncSubTp", productTypeValue);
		}
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param pageCode - 페이지식별값(ID)
	 * @param productTypeValue - 상품/컨텐츠분류값(문자)
	 */
	@JavascriptInterface
	public static void setOrderProductTypeById(String pageCode, String productTypeValue){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(containsRevenueDataById(pageCode, "pnc")){
			putRevenueDataById(pageCode, "pncSubTp", productTypeValue);
		}
	}
	
	/**
	 * 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param productTypeValueList - 상품/컨텐츠분류값(문자배열)
	 */
	@JavascriptInterface
	public static void setOrderProductTypeArray(String[] productTypeValueList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(containsRevenueData("pnc")){
			putRevenueDataArray("pncSubTp", productTypeValueList);
		}
	}
	
	
	/**
	 * 특정 페이지에 상품/컨텐츠분류값(type)
	 * 상품/컨텐츠의 분류값 입니다. TYPE1~TYPE9 사용가능
	 * @param pageCode - 페이지식별값(ID)
	 * @param productTypeValueList - 상품/컨텐츠분류값(문자배열)
	 */
	@JavascriptInterface
	public static void setOrderProductTypeArrayById(String pageCode, String[] productTypeValueList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(containsRevenueDataById(pageCode, "pnc")){
			putRevenueDataArrayById(pageCode, "pncSubTp", productTypeValueList);
		}
	}
	
	/**
	 * 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠카테고리의 고유식별자입니다. (문자)
	 * @param productCategoryCode - 상품/컨텐츠카테고리식별값(문자)
	 */
	@JavascriptInterface
	public static void setOrderProductCategory(String productCategoryCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueData("png", productCategoryCode);
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠카테고리의 고유식별자입니다. (문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCategoryCode - 상품/컨텐츠카테고리식별값(문자)
	 */
	@JavascriptInterface
	public static void setOrderProductCategoryById(String pageCode, String productCategoryCode){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueDataById(pageCode, "png", productCategoryCode);
	}
	
	/**
	 * 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠카테고리의 고유식별자입니다. (문자)
	 * @param productCategoryCodeList - 상품/컨텐츠카테고리식별값(문자배열)
	 */
	@JavascriptInterface
	public static void setOrderProductCategoryArray(String[] productCategoryCodeList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueDataArray("png", productCategoryCodeList);
	}
	
	/**
	 * 특정 페이지에 상품/컨텐츠카테고리식별값(category)
	 * 상품/컨텐츠카테고리의 고유식별자입니다. (문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param productCategoryCodeList - 상품/컨텐츠카테고리식별값(문자배열)
	 */
	@JavascriptInterface
	public static void setOrderProductCategoryArrayById(String pageCode, String[] productCategoryCodeList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueDataArrayById(pageCode, "png", productCategoryCodeList);
	}
	

	/**
	 * 구매금액(amount)
	 * 구매금액을 전달합니다. (숫자)
	 * @param amount - 구매금액(숫자)
	 */
	@JavascriptInterface
	public static void setOrderAmount(int amount){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(CyviRo.FLAG_OF_PRINT_LOG)
			Log.i("DEBUG_CYVIRO","setOrderAmount : "+amount);
		
		putRevenueData("amt", amount);
	}
	
	
	/**
	 * 특정 페이지에 구매금액(amount)
	 * 구매금액을 전달합니다. (숫자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param amount - 구매금액(숫자)
	 */
	@JavascriptInterface
	public static void setOrderAmountById(String pageCode, int amount){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		putRevenueDataById(pageCode, "amt", amount);
	}
	
	/**
	 * 구매금액(amount)
	 * 구매금액을 전달합니다. (숫자)
	 * @param amountList - 구매금액(숫자배열)
	 */
	@JavascriptInterface
	public static void setOrderAmountArray(int[] amountList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// A null amountList throws NullPointerException in this logging loop, even when logging is
		// off, because the loop itself dereferences the array.
		for(int amt: amountList){
			if(CyviRo.FLAG_OF_PRINT_LOG)
				Log.i("DEBUG_CYVIRO","setOrderAmountArray : "+amt);
		}
		
		putRevenueDataArray("amt", amountList);
	}
	
	/**
	 * 특정 페이지에 구매금액(amount)
	 * 구매금액을 전달합니다. (숫자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param amountList - 구매금액(숫자배열)
	 */
	@JavascriptInterface
	public static void setOrderAmountArrayById(String pageCode, int[] amountList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueDataArrayById(pageCode,"amt",amountList);
	}
	
	/**
	 * 주문번호(Order number)
	 * 주문번호를 전달합니다. (문자)
	 * @param orderNo - 주문번호(문자)
	 */
	@JavascriptInterface
	public static void setOrderNo(String orderNo){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(CyviRo.FLAG_OF_PRINT_LOG)
			Log.i("DEBUG_CYVIRO","setOrderNo : "+orderNo);
		
		putRevenueData("ordNo", orderNo);
	}
	
	/**
	 * 특정 페이지에 주문번호(Order number)
	 * 주문번호를 전달합니다. (문자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param orderNo - 주문번호(문자)
	 */
	@JavascriptInterface
	public static void setOrderNoById(String pageCode, String orderNo){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueDataById(pageCode, "ordNo", orderNo);
	}
	
	/**
	 * 수량(quantity)
	 * 매출추적수량을 전달합니다. (숫자)
	 * @param quantity - 매출추적수량(숫자)
	 */
	@JavascriptInterface
	public static void setOrderQuantity(int quantity){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(CyviRo.FLAG_OF_PRINT_LOG)
			Log.i("DEBUG_CYVIRO","setOrderQuantity : "+quantity);
		
		putRevenueData("ea", quantity);
	}
	
	/**
	 * 특정 페이지에 수량(quantity)
	 * 매출추적수량을 전달합니다. (숫자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param quantity - 매출추적수량(숫자)
	 */
	@JavascriptInterface
	public static void setOrderQuantityById(String pageCode, int quantity){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		putRevenueDataById(pageCode,"ea", quantity);
	}
	
	/**
	 * 수량(quantity)
	 * 매출추적수량을 전달합니다. (숫자)
	 * @param quantityList - 매출추적수량(숫자배열)
	 */
	@JavascriptInterface
	public static void setOrderQuantityArray(int[] quantityList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// A null quantityList throws NullPointerException here, whether or not logging is on.
		for(int qua:quantityList){
			if(CyviRo.FLAG_OF_PRINT_LOG)
				Log.i("DEBUG_CYVIRO","setOrderQuantityArray : "+qua);
		}
		
		putRevenueDataArray("ea", quantityList);
	}

	/**
	 * 특정 페이지에 수량(quantity)
	 * 매출추적수량을 전달합니다. (숫자)
	 * @param pageCode - 페이지식별값(ID)
	 * @param quantityList - 매출추적수량(숫자배열)
	 */
	@JavascriptInterface
	public static void setOrderQuantityArrayById(String pageCode, int[] quantityList){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueDataArrayById(pageCode, "ea", quantityList);
	}
	
	/**
	 * 해당페이지를 상세설명하는 컨텐츠에 대한 정보를 전달받을 수 있습니다.
	 * @param contentsIdentity - 컨텐츠 식별값
	 */
	@JavascriptInterface
	public static void setContents(String contentsIdentity){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(FLAG_OF_PRINT_LOG)
		Log.i("DEBUG_CYVIRO_CALLSTACK",BSTracker.getInstance().getCurrentPagePath()+" setContents  "+contentsIdentity);
		
		putPageData("cp", contentsIdentity);
	}
	/**
	 * 특정 페이지에 해당페이지를 상세설명하는 컨텐츠에 대한 정보를 전달받을 수 있습니다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param contentsIdentity - 컨텐츠 식별값
	 */
	@JavascriptInterface
	public static void setContentsById(String pageCode, String contentsIdentity){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageDataById(pageCode,"cp", contentsIdentity);
	}
	/**
	 * 컨텐츠 정보를 설정하고 바로 전송한다.
	 * @param contentsIdentity - 컨텐츠 식별값
	 * @return 전송 성공여부 [true or false]
	 */
	public static boolean trkContents(String contentsIdentity){

		// This returns true when disabled or locked, the same as sendTransaction.
		if(FLAG_CONTEXT_STATUS)
			return true;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return true;
		}
		
		// The content id is set on the current page before the send, so it goes out in this same
		// transaction.
		setContents(contentsIdentity);
		return BSTracker.getInstance().sendTransaction(true);
	}
	
	/**
	 * 해당페이지의 페이지 식별값을 전달받을 수 있습니다.
	 * @param pageIdentity - 페이지 식별값
	 */
	@JavascriptInterface
	public static void setPageIdentity(String pageIdentity){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		if(FLAG_OF_PRINT_LOG)
		Log.i("DEBUG_CYVIRO_CALLSTACK",BSTracker.getInstance().getCurrentPagePath()+" setPageIdentity  "+pageIdentity);
		
		putPageData("pi", pageIdentity);
	}
	
	/**
	 * 특정 페이지에 페이지 식별값을 전달받을 수 있습니다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param pageIdentity - 페이지 식별값
	 */
	@JavascriptInterface
	public static void setPageIdentityById(String pageCode, String pageIdentity){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageDataById(pageCode, "pi", pageIdentity);
	}
	
	public static boolean trkPageIdentity(String pageIdentity){

		if(FLAG_CONTEXT_STATUS)
			return true;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return true;
		}
		
		// The identity is stored first so the send that follows includes it.
		setPageIdentity(pageIdentity);
		return BSTracker.getInstance().sendTransaction(true);
	}
	
	
	/**
	 * 방문자의 내부검색 키워드에 대한 관련 정보를 전달받을 수 있습니다.
	 * @param searchKeyword - ‘팬텀’
	 */
	@JavascriptInterface
	public static void setSearchKeyword(String searchKeyword){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageData("ikwd", searchKeyword);
	}

	/**
	 * 목표추적에 대한 내부검색 키워드에 대한 관련 정보를 전달받을 수 있습니다.
	 * @param searchKeyword - ‘팬텀’
	 */
	@JavascriptInterface
	public static void setGoalSearchKeyword(String searchKeyword){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putGoalData("ikwd", searchKeyword);
	}
	
	/**
	 * 매출추적에 대한 내부검색 키워드에 대한 관련 정보를 전달받을 수 있습니다.
	 * @param searchKeyword - ‘팬텀’
	 */
	@JavascriptInterface
	public static void setOrderSearchKeyword(String searchKeyword){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putRevenueData("ikwd", searchKeyword);
	}
	
	/**
	 * 특정 페이지에 방문자의 내부검색 키워드에 대한 관련 정보를 전달받을 수 있습니다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param searchKeyword - ‘팬텀’
	 */
	@JavascriptInterface
	public static void setSearchKeywordById(String pageCode, String searchKeyword){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageDataById(pageCode, "ikwd", searchKeyword);
	}
	
	
	/**
	 * 해당페이지에서 방문자가 입력한 내부검색 검색결과 정보를 수신합니다. 숫자
	 * @param searchKeywordResultCount - 22
	 */
	@JavascriptInterface
	public static void setSearchKeywordResult(int searchKeywordResultCount){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageData("ikwdRs", searchKeywordResultCount);
	}
	
	/**
	 * 특정 페이지에 해당페이지에서 방문자가 입력한 내부검색 검색결과 정보를 수신합니다. 숫자
	 * @param pageCode - 페이지식별값(ID)
	 * @param searchKeywordResultCount - 22
	 */
	@JavascriptInterface
	public static void setSearchKeywordResultById(String pageCode, int searchKeywordResultCount){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageDataById(pageCode,"ikwdRs", searchKeywordResultCount);
	}
	
	/**
	 * 해당페이지에서 방문자가 입력한 내부검색 키워드가 어느 카테고리에 포함되는지 사전에 분류된 정보를  전달받을 수 있습니다.
	 * @param searchKeywordCategory - “전체”
	 */
	@JavascriptInterface
	public static void setSearchKeywordCategory(String searchKeywordCategory){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageData("ikwdGrp", searchKeywordCategory);
	}
	
	/**
	 * 특정 페이지에 해당페이지에서 방문자가 입력한 내부검색 키워드가 어느 카테고리에 포함되는지 사전에 분류된 정보를  전달받을 수 있습니다.
	 * @param pageCode - 페이지식별값(ID)
	 * @param searchKeywordCategory - “전체”
	 */
	@JavascriptInterface
	public static void setSearchKeywordCategoryById(String pageCode, String searchKeywordCategory){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageDataById(pageCode,"ikwdGrp", searchKeywordCategory);
	}
	
	/**
	 * 회원/비회원 정보를 수신합니다.
	 * 회원여부 구분 Y:회원 N:비회원 문자
	 * @param isMember - Y/N 값
	 */
	@JavascriptInterface
	public static void setMember(String isMember){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putSessionData("mbr", isMember);
	}
	/**
	 * 회원/비회원 정보를 반환합니다.
	 * 회원여부 구분 Y:회원 N:비회원 문자
	 * @return String
	 */
	@JavascriptInterface
	public static String getMember(){

		// Session getters check only the context flag. They still return values while the SDK is
		// locked.
		if(FLAG_CONTEXT_STATUS)
			return null;
		
		return BSTracker.getInstance().getSessionStringData("mbr");
	}
	
	/**
	 * 성별정보를 수신합니다.
	 * 성별구분 M:남성 F:여성 U:기타 문자
	 * MALE(M), FEMALE(F), ETC(U)
	 * @param gender - M/F/U 값
	 */
	@JavascriptInterface
	public static void setGender(String gender){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putSessionData("sex", gender);
	}
	/**
	 * 성별정보를 반환합니다.
	 * 성별구분 M:남성 F:여성 U:기타 문자
	 * MALE(M), FEMALE(F), ETC(U)
	 * @return String
	 */
	@JavascriptInterface
	public static String getGender(){

		if(FLAG_CONTEXT_STATUS)
			return null;
		
		return BSTracker.getInstance().getSessionStringData("sex");
	}

	/**
	 * 연령대 정보를 수신합니다.
	 * 연령대 A 10세 미만 B 10~19세, C 20~29세 D 30~39세 E 40~49세 F 50~59세 G 60세 이상
	 * 0_TO_9(A), 10_TO_19(B), 20_TO_29(C), 30_TO_39(D), 40_TO_49(E), 50_TO_59(F), OVER_60(G)
	 * @param age - A,B,C…G 값
	 */
	@JavascriptInterface
	public static void setAge(String age){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putSessionData("age", age);
	}
	/**
	 * 연령대 정보를 반환합니다.
	 * 연령대 A 10세 미만 B 10~19세, C 20~29세 D 30~39세 E 40~49세 F 50~59세 G 60세 이상
	 * 0_TO_9(A), 10_TO_19(B), 20_TO_29(C), 30_TO_39(D), 40_TO_49(E), 50_TO_59(F), OVER_60(G)
	 * @return String
	 */
	@JavascriptInterface
	public static String getAge(){

		if(FLAG_CONTEXT_STATUS)
			return null;
		
		return BSTracker.getInstance().getSessionStringData("age");
	}
	
	
	/**
	 * 사용자 속성정보를 수신합니다.
	 * @param key - USER_ATTRIBUTE_1~5, MEMBER_LEVEL(회원등급), MEMBER_CODE(고객번호)
	 * @param attribute - 사용자 속성정보 값
	 */
	@JavascriptInterface
	public static void setUserAttribute(String key, String attribute){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// Unknown keys fall through the switch and are ignored. USER_ATTRIBUTE_6 and 7 share their
		// values with MEMBER_LEVEL and MEMBER_CODE, so either constant works. A null key throws
		// NullPointerException, because switching on a String dereferences it.
		switch(key){
		case USER_ATTRIBUTE_1:
			putSessionData("uvp1", attribute);
			break;
		case USER_ATTRIBUTE_2:
			putSessionData("uvp2", attribute);
			break;
		case USER_ATTRIBUTE_3:
			putSessionData("uvp3", attribute);
			break;
		case USER_ATTRIBUTE_4:
			putSessionData("uvp4", attribute);
			break;
		case USER_ATTRIBUTE_5:
			putSessionData("uvp5", attribute);
			break;
		case USER_ATTRIBUTE_6:
			putSessionData("memLvl", attribute);
			break;
		case USER_ATTRIBUTE_7:
			putSessionData("memCd", attribute);
			break;
		}
		
	}
	
	/**
	 * Multi Variation Test(이하 MVT)를 위해 제공하는 코드
	 * MVT: 동일 페이지를 A와 B로 구분하여 각 ver의 전환율을 확인하여 Sales Top Line 극대화를 위해 실시하는 테스팅 
	 * example 
	 * // A 페이지 상품/컨텐츠에 대한 테스트 A / B -> “T1_S_A”
	 * putPageData(CyviRoCore.CUSTOM_MVT_TAG_1,"T1_S_A");
	 * 
	 * @param key - mvt1,mvt2,mvt3 
	 * @param mvtValue - MVT 값
	 */
	@JavascriptInterface
	public static void setCustomMvtTag(String key, String mvtValue){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// The key is stored as given, so it must be one of the MVT constants for it to be treated
		// as an MVT tag.
		putPageData(key,mvtValue);
	}
	/**
	 * 특정 페이지에 PutData 를 삽입한다. 
	 * Multi Variation Test(이하 MVT)를 위해 제공하는 코드
	 * MVT: 동일 페이지를 A와 B로 구분하여 각 ver의 전환율을 확인하여 Sales Top Line 극대화를 위해 실시하는 테스팅 
	 * example 
	 * // A 페이지 상품/컨텐츠에 대한 테스트 A / B -> “T1_S_A”
	 * putPageData(CyviRoCore.CUSTOM_MVT_TAG_1,"T1_S_A");
	 * 
	 * @param pageCode - 페이지식별값(ID)
	 * @param key - mvt1,mvt2,mvt3 
	 * @param mvtValue - MVT 값
	 */
	@JavascriptInterface
	public static void setCustomMvtTagById(String pageCode, String key, String mvtValue){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		putPageDataById(pageCode, key,mvtValue);
	}

	/**
	 * 트래킹할 WebView 를 설정한다.
	 * @param webView - android.webkit.WebView 설정된다.
	 */
	public static void setWebView(WebView webView){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().setWebView(webView);
	}
	
	/**
	 * 웹로딩이 시작될때 하이브리드 영역에서 조작한다.
	 * @param webView - android.webkit.WebView 설정된다.
	 */
	public static void injectStarted(WebView webView){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// When no tag is given, the frame tag defaults to "CyviRoFrameDefault". The started,
		// redirect and finished calls share that default, so their tags match.
		BSTracker.getInstance().injectStarted(webView, "CyviRoFrameDefault");
	}
	
	/**
	 * 웹로딩이 시작될때 하이브리드 영역에서 조작한다.
	 * @param webView - android.webkit.WebView 설정된다.
	 * @param tag - 프레임 타겟설정
	 */
	public static void injectStarted(WebView webView, String tag){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().injectStarted(webView, tag);
	}
	
	/**
	 * 웹로딩이 리다이레션일때 하이브리드 영역에서 조작한다.
	 * @param webView - android.webkit.WebView 설정된다.
	 */
	public static void injectRedirect(WebView webView){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().injectRedirect(webView, "CyviRoFrameDefault");
	}
	
	/**
	 * 웹로딩이 리다이레션일때 하이브리드 영역에서 조작한다.
	 * @param webView - android.webkit.WebView 설정된다.
	 * @param tag - 프레임 타겟설정
	 */
	public static void injectRedirect(WebView webView, String tag){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().injectRedirect(webView, tag);
	}
	
	/**
	 * 웹로딩 완료 하이브리드 영역에서 조작한다.
	 * @param webView - android.webkit.WebView 설정된다.
	 */
	public static void injectFinished(WebView webView){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().injectFinished(webView, "CyviRoFrameDefault");
	}
	
	public static void injectFinished(WebView webView, String tag){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().injectFinished(webView, tag);
	}
	
	//////////////////////////////////////////////////////////////
	//JavaScriptInterface 
	//////////////////////////////////////////////////////////////
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE1(){
		// These JavaScript-facing methods mirror the constants above, so web pages can read the
		// same codes. The literals must be kept in step with the fields by hand.
		return "TYPE1";
	}
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE2(){
		return "TYPE2";
	}
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE3(){
		return "TYPE3";
	}
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE4(){
		return "TYPE4";
	}
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE5(){
		return "TYPE5";
	}
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE6(){
		return "TYPE6";
	}
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE7(){
		return "TYPE7";
	}
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE8(){
		return "TYPE8";
	}
	@JavascriptInterface
	public static String PRODUCT_SUB_TYPE9(){
		return "TYPE9";
	}
	@JavascriptInterface
	public static String MEMBER(){
		return "Y";
	}
	@JavascriptInterface
	public static String MEMBER_LEVEL(){
		return "memLvl";
	}
	@JavascriptInterface
	public static String MEMBER_CODE(){
		return "memCd";
	}
	@JavascriptInterface
	public static String NON_MEMBER(){
		return "N";
	}
	@JavascriptInterface
	public static String GENDER_MALE(){
		return "M";
	}
	@JavascriptInterface
	public static String GENDER_FEMALE(){
		return "F";
	}
	@JavascriptInterface
	public static String GENDER_ETC(){
		return "U";
	}
	@JavascriptInterface
	public static String AGE_0_TO_9(){
		return "A";
	}
	@JavascriptInterface
	public static String AGE_10_TO_19(){
		return "B";
	}
	@JavascriptInterface
	public static String AGE_20_TO_29(){
		return "C";
	}
	@JavascriptInterface
	public static String AGE_30_TO_39(){
		return "D";
	}
	@JavascriptInterface
	public static String AGE_40_TO_49(){
		return "E";
	}
	@JavascriptInterface
	public static String AGE_50_TO_59(){
		return "F";
	}
	@JavascriptInterface
	public static String AGE_60_OVER(){
		return "G";
	}
	/**
	 * The goal, MVT and attribute getters return the fields themselves, so they cannot drift from
	 * the constants.
	 */
	@JavascriptInterface
	public static String GOAL_1(){
		return GOAL_1;
	}
	@JavascriptInterface
	public static String GOAL_2(){
		return GOAL_2;
	}
	@JavascriptInterface
	public static String GOAL_3(){
		return GOAL_3;
	}
	@JavascriptInterface
	public static String GOAL_4(){
		return GOAL_4;
	}
	@JavascriptInterface
	public static String GOAL_5(){
		return GOAL_5;
	}
	@JavascriptInterface
	public static String GOAL_6(){
		return GOAL_6;
	}
	@JavascriptInterface
	public static String GOAL_7(){
		return GOAL_7;
	}
	@JavascriptInterface
	public static String GOAL_8(){
		return GOAL_8;
	}
	@JavascriptInterface
	public static String GOAL_9(){
		return GOAL_9;
	}
	@JavascriptInterface
	public static String GOAL_10(){
		return GOAL_10;
	}
	@JavascriptInterface
	public static String GOAL_11(){
		return GOAL_11;
	}
	@JavascriptInterface
	public static String GOAL_12(){
		return GOAL_12;
	}
	@JavascriptInterface
	public static String GOAL_13(){
		return GOAL_13;
	}
	@JavascriptInterface
	public static String GOAL_14(){
		return GOAL_14;
	}
	@JavascriptInterface
	public static String GOAL_15(){
		return GOAL_15;
	}
	@JavascriptInterface
	public static String GOAL_16(){
		return GOAL_16;
	}
	@JavascriptInterface
	public static String GOAL_17(){
		return GOAL_17;
	}
	@JavascriptInterface
	public static String GOAL_18(){
		return GOAL_18;
	}
	@JavascriptInterface
	public static String GOAL_19(){
		return GOAL_19;
	}
	@JavascriptInterface
	public static String GOAL_20(){
		return GOAL_20;
	}
	@JavascriptInterface
	public static String GOAL_21(){
		return GOAL_21;
	}
	@JavascriptInterface
	public static String GOAL_22(){
		return GOAL_22;
	}
	@JavascriptInterface
	public static String GOAL_23(){
		return GOAL_23;
	}
	@JavascriptInterface
	public static String GOAL_24(){
		return GOAL_24;
	}
	@JavascriptInterface
	public static String GOAL_25(){
		return GOAL_25;
	}
	@JavascriptInterface
	public static String GOAL_26(){
		return GOAL_26;
	}
	@JavascriptInterface
	public static String GOAL_27(){
		return GOAL_27;
	}
	@JavascriptInterface
	public static String GOAL_28(){
		return GOAL_28;
	}
	@JavascriptInterface
	public static String GOAL_29(){
		return GOAL_29;
	}
	@JavascriptInterface
	public static String GOAL_30(){
		return GOAL_30;
	}
	@JavascriptInterface
	public static String GOAL_31(){
		return GOAL_31;
	}
	@JavascriptInterface
	public static String GOAL_32(){
		return GOAL_32;
	}
	@JavascriptInterface
	public static String GOAL_33(){
		return GOAL_33;
	}
	@JavascriptInterface
	public static String GOAL_34(){
		return GOAL_34;
	}
	@JavascriptInterface
	public static String GOAL_35(){
		return GOAL_35;
	}
	@JavascriptInterface
	public static String GOAL_36(){
		return GOAL_36;
	}
	@JavascriptInterface
	public static String GOAL_37(){
		return GOAL_37;
	}
	@JavascriptInterface
	public static String GOAL_38(){
		return GOAL_38;
	}
	@JavascriptInterface
	public static String GOAL_39(){
		return GOAL_39;
	}
	@JavascriptInterface
	public static String GOAL_40(){
		return GOAL_40;
	}
	@JavascriptInterface
	public static String CUSTOM_MVT_TAG_1(){
		return CUSTOM_MVT_TAG_1;
	}
	@JavascriptInterface
	public static String CUSTOM_MVT_TAG_2(){
		return CUSTOM_MVT_TAG_2;
	}
	@JavascriptInterface
	public static String CUSTOM_MVT_TAG_3(){
		return CUSTOM_MVT_TAG_3;
	}
	@JavascriptInterface
	public static String USER_ATTRIBUTE_1(){
		return USER_ATTRIBUTE_1;
	}
	@JavascriptInterface
	public static String USER_ATTRIBUTE_2(){
		return USER_ATTRIBUTE_2;
	}
	@JavascriptInterface
	public static String USER_ATTRIBUTE_3(){
		return USER_ATTRIBUTE_3;
	}
	@JavascriptInterface
	public static String USER_ATTRIBUTE_4(){
		return USER_ATTRIBUTE_4;
	}
	@JavascriptInterface
	public static String USER_ATTRIBUTE_5(){
		return USER_ATTRIBUTE_5;
	}
	@JavascriptInterface
	public static String USER_ATTRIBUTE_6(){
		return USER_ATTRIBUTE_6;
	}
	@JavascriptInterface
	public static String USER_ATTRIBUTE_7(){
		return USER_ATTRIBUTE_7;
	}

	/**
	 * 어플리케이션설치분석
	 * @param mContext - 서비스 실행 컨텍스트
	 * @param intent - extras 참조메시지 파라미터 intent
	 */
	public static void broadcastInstall(Context mContext, Intent intent){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().broadcastInstall(mContext, intent);
	}

	/**
	 * PUSH 토큰을 세션 데이터로 저장한다.
	 * @param _token - 푸시 token 값
	 */
	public static void setNotificationToken(String _token){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		// The token goes straight to the tracker's session data, without the document refresh that
		// putSessionData in this class does.
		BSTracker.getInstance().putSessionData("pdtk", _token);
	}

	/**
	 * Push 수신 처리 analysisNotification
	 * @param intent - 푸시 메시지를 담고 있는 intent 값 설정
	 */
	public static void analysisNotification(Intent intent){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().analysisNotification(intent);
	}

	/**
	 * orgIntent 의 extra 를 targetIntent 에 전달한다.
	 * @param orgIntent - 인텐드를 추출해야될 소스 intent 값 설정
	 * @param targetIntent - 인텐드를 전달해야되 대상 intent 값 설정
	 */
	public static void injectExtra(Intent orgIntent, Intent targetIntent){

		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		BSTracker.getInstance().injectExtra(orgIntent, targetIntent);
	}
	

	/**
	 * This looks up one key in the tracker's latest session referrer map.
	 */
	public static String getLastestSessionReferrer(String key){

		if(FLAG_CONTEXT_STATUS)
			return null;
		// Locked returns "", while disabled returns null, so callers must handle both.
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return "";
		}
		
		String session = "";
		// A missing key, or a value that is not a String, yields "" instead of an exception.
		try {
			Map<String,Object> info = BSTracker.getInstance().getLastestSessionReferrer();
			// The cast assumes String values. Anything else lands in the empty catch and returns
			// "".
			if(info != null && info.containsKey(key))session = (String) info.get(key);
		} catch (Exception e) {}
		
		return session;
	}

	/**
	 * initSessionData (특정 키에 대한 세션 값 리셋)
	 * @param key - 세션 키
	 */
	public static void initSessionData(String key){
		// Resetting without a value stores an empty string for the key.
		initSessionData(key,"");
	}

	/**
	 * initSessionData (특정 키에 대한 세션 값 리셋)
	 * @param key - 세션 키
	 * @param value - 리셋할 값
	 */
	public static void initSessionData(String key,String value){
		
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		SessionForWise.getInstance().putInitSessionData(key, value);
		// This log line is always written, regardless of FLAG_OF_PRINT_LOG.
		Log.i("DEBUG_CYVIRO","RESET_INIT_DATA : key="+key+" / value="+value);
	}

	/**
	 * 내부 이벤트를 설정한다.
	 * @param code - 특정 키 값
	 */
	@JavascriptInterface
	public static void setInternalEvent(String code){

		if(FLAG_CONTEXT_STATUS)
			return;
		
		// A day value of 0 is passed for an event with no validity period. The lock check happens
		// inside the called method.
		setInternalEventWithTime(code,0);
	}

	/**
	 * 유효 기간과 함께 내부 이벤트를 설정한다.
	 * @param code - 특정 키 값 설정
	 * @param day - 유효 기간(일)
	 */
	@JavascriptInterface
	public static void setInternalEventWithTime(String code, int day){

		// This is the lock-checked path that setInternalEvent also goes through.
		if(FLAG_CONTEXT_STATUS)
			return;
		if(FLAG_SDK_LOCK_STATE == true){
			iamLocked();
			return;
		}
		
		if(FLAG_OF_PRINT_LOG)
		Log.i("DEBUG_CYVIRO_CALLSTACK",BSTracker.getInstance().getCurrentPagePath()+" setInnerEvent  "+code);
		
		BSTracker.getInstance().setInternalEvent(code,day);
	}

	@JavascriptInterface
	public static void extensionOfSessionTime(long ms){

		// Session extension has no lock check. It runs even while the SDK is locked.
		if(FLAG_CONTEXT_STATUS)
			return;
		
		BSTracker.getInstance().extensionOfSessionTime(ms);
	}
	

	/**
	 * This method skips the lock check that most setters have. It still reaches
	 * CyviRo.setGoal, which does its own checks.
	 */
	@JavascriptInterface
	public static void setPaymentTypeForOllehTv(String payType, String simpleType){

		if(FLAG_CONTEXT_STATUS)
			return;
		
		// Any exception from the goal calls is swallowed, so a payment report can never break the
		// caller.
		try {
			// Nulls are turned into empty strings so the equals calls below cannot throw, and so a
			// missing simpleType matches the "" branches.
			if(payType == null)payType = "";
			if(simpleType == null)simpleType = "";
			
			// Each payType and simpleType pair maps to exactly one goal key from g11 to g20, and
			// each match records the value 1. A pair outside the listed ones records nothing. The
			// nulls were just turned into empty strings, so "HP" with null simpleType is treated
			// the same as "HP" with "", and goes to g11.
			if(payType.equals("HP") && simpleType.equals("")){
				CyviRo.setGoal("g11",1);
			}else if(payType.equals("SA") && simpleType.equals("")){
				CyviRo.setGoal("g12",1);
			}else if(payType.equals("DP") && simpleType.equals("")){
				CyviRo.setGoal("g13",1);
			}else if(payType.equals("CD") && simpleType.equals("")){
				CyviRo.setGoal("g14",1);
			}else if(payType.equals("NC") && simpleType.equals("")){
				CyviRo.setGoal("g15",1);
			}else if(payType.equals("NP") && simpleType.equals("TP")){
				CyviRo.setGoal("g16",1);
			}else if(payType.equals("HP") && simpleType.equals("TP")){
				CyviRo.setGoal("g17",1);
			}else if(payType.equals("SA") && simpleType.equals("TP")){
				CyviRo.setGoal("g18",1);
			}else if(payType.equals("DP") && simpleType.equals("TP")){
				CyviRo.setGoal("g19",1);
			}else if(payType.equals("CD") && simpleType.equals("TP")){
				CyviRo.setGoal("g20",1);
			}
		} catch (Exception e) {}
		
	}
	
}
