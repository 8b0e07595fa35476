/*
 * Central entry point of the push library, kept as one eagerly created instance. Settings calls
 * store values through Preferences and Utils; changing the app key, the sender, a server URL, or
 * the XMPP host or port marks registration as needing to be redone. Registration itself is
 * delegated to a Mediator that is created lazily on the first call that needs it, while each
 * server request goes through a new ServerModel. Four requests are guarded by busy flags that are
 * set before sending and cleared by private callbacks when the server answers, so a repeat call
 * made in the meantime is silently dropped.
 */
package com.evladex.smartpush.smartpushmng;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evladex.smartpush.command.IPushEventExecutor;
import com.evladex.smartpush.localmodel.DataDao;
import com.evladex.smartpush.servermodel.ServerModel;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.message.PushMessageHandler;
import com.evladex.smartpush.smartpushmng.notification.NotificationFormat;
import com.evladex.smartpush.smartpushmng.notification.config.NotiConfig;
import com.evladex.smartpush.smartpushmng.notification.config.SpConfig;
import com.evladex.smartpush.smartpushmng.regist.Mediator;
import com.evladex.smartpush.util.FileUtil;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.Utils;
import com.evladex.smartpush.view.INotificationBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartPushManager {
	/**
	 * SmartPush Main 기능 .
	 */
	private boolean isReadPushMessage = false;
	/**
	 * These busy flags, like isReadPushMessage above, are each set when their request is sent and
	 * cleared only by the matching private callback's sendResult; until then, further calls of
	 * that method do nothing.
	 */
	private boolean isDeletePushMessage = false;
	private boolean isSetUserId = false;
	private boolean isSetMappingKey = false;
	private boolean isSetPushEnable = false;
	
	public static final String ALARM_TYPE_NOTI = "notification";
	public static final String ALARM_TYPE_DIALOG = "dialog";
	public static final String ALARM_TYPE_BOSS = "boss";
	public static final String SERVICE_START_FROM_NORMAL = "serviceStartFromNormal";
	public static final String SERVICE_START_FROM_GCM = "gcm";
	public static final String SERVICE_START_FROM_CONNECTIVITY_CHANGE = "serviceStartFromConnectivityChange";
	public static final String GCM = "gcm";
	public static final String HYDRO = "hydro";
	public static final String MIX = "mix";
	public static final String LIST_TYPE_NORMAL = "normal";
	public static final String LIST_TYPE_RICH = "rich";
	
	/**
	 * Created at class load; the private constructor makes getInstance the only way to obtain it.
	 */
	private static SmartPushManager mSmartPushManager = new SmartPushManager();
	/**
	 * Registration mediator, created on first use by createRegistor and kept for the life of the
	 * instance.
	 */
	private Mediator mMediator; 
	
	/**
	 * These app-supplied hooks are static, so they stay set for the whole process and are shared
	 * by every caller, including NotiManager.
	 */
	private static INotificationBuilder mNotificationBuilder = null;  
	private static Class mPopupDialogView = null;
	private static IPushEventExecutor commandExcutor = null;
	
	private SmartPushManager(){}
	
	public static SmartPushManager getInstance(){ 
		return mSmartPushManager;
	}
	
	/**
	 * SmartPush Library 시작
	 * 이 부분이 DB삭제 Schedule역활 해야 함. 
	 * @param context
	 */
	public void start(Context context) {
		
		// The log configuration is loaded before the first LogWrite call below.
		FileUtil.checkDirectory();
		LogWrite.loadConfig();
		
		LogWrite.i("INFO", "version["+Build.VERSION.RELEASE+"]");
		// The mediator must exist before startRegistFromAuth is called, so createRegistor runs
		// first.
		createRegistor(context);
		mMediator.startRegistFromAuth(context);
		
		/**
		 * DB삭제 Schedule 시작 
		 */
		DataDao dataDao = new DataDao(context);
        long nowTime = new Date().getTime();
        Preferences pref = new Preferences(context);
        // The stored retention is in seconds: a value of 86400 gives 86,400,000 ms, so rows older
        // than one day before now are deleted.
        long intervalTime = Long.valueOf(pref.getDbDeleteTime()) * 1000;
        LogWrite.i("INFO", "deleteTime=" + intervalTime);
        nowTime = nowTime - intervalTime;
        
        dataDao.deleteOldDate(nowTime);		
	}
	
	/**
	 * GCM 수신 시 등록 시작. 
	 * @param context
	 */
	public void startFormReceiver(Context context) {
		// Uses the same lazy mediator creation as start, but starts registration from the GCM
		// path.
		createRegistor(context);
		mMediator.startRegistFromGcm(context);
	}
	
	/**
	 * NotiConfig 목록을 JSON 문자열로 변환 
	 * @param list
	 */
	private String getJsonNotiConfig(List<NotiConfig> list) {
		// Produces an array such as [{"alarmType":"dialog","key":k,"value":v}], with one object
		// per config in list order.
		JSONArray returnJsonArray = new JSONArray();
		
		for( NotiConfig notiConfig : list ){		
			JSONObject jo = getJsonObjNotiConfig(notiConfig);
			returnJsonArray.put(jo);
		}
		return returnJsonArray.toString();
	}

	private JSONObject getJsonObjNotiConfig(NotiConfig notiConfig) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("alarmType", notiConfig.getAlarmType());
			jo.put("key", notiConfig.getKey());
			jo.put("value", notiConfig.getValue());
			
		} catch (JSONException e) {
			// On a JSONException, the object is returned with whatever fields were put before the
			// failure.
			Log.e("INFO", "PushMessageHandler / getJsonObjNotiConfig JSONException="+e.getMessage());
		}
		return jo;
	}

	private void setAlarmConfig(SpConfig spConfig, Preferences pref){
		// A missing config stores an empty string rather than leaving an older value in place.
		if( spConfig==null || spConfig.getNotiConfig()==null ){
			pref.setAlarmTypeConfig("");
		}else{
			List<NotiConfig> notiConfigList = spConfig.getNotiConfig();
			pref.setAlarmTypeConfig(getJsonNotiConfig(notiConfigList));
		}		
	}
	/**
	 * Stores alarm settings and registration identity from spConfig; spConfig must not be null,
	 * since its context is read first.
	 */
	public void setInfo(SpConfig spConfig) {		
		// Alarm Type
		Preferences pref = new Preferences(spConfig.getContext());
		pref.setAlarmType(spConfig.getDefaultAlarmType());
		
		// Config Setting
		setAlarmConfig( spConfig, pref);
		
		// App key and sender 설정(등록키 관련정보.)
		String prefAppkey = pref.getAppKey();
		String preSender = pref.getSender();
		
		// Comparing against the stored values before overwriting them is what detects a change; a
		// new app key or sender forces re-registration.
		if( !prefAppkey.equals(spConfig.getAppKey()) || !preSender.equals(spConfig.getSender()) ){
			setNeedRegistrationFlag( spConfig.getContext() );						
		}
		
		// App key and sender 설정(등록키 관련정보.)
		pref.setAppKey(spConfig.getAppKey());
		pref.setSender(spConfig.getSender());
	}
	
	/**
	 * GCM결과를 받았음 Mediator의 GcmRegistrationResult를 수행
	 * @param intent
	 */
	public void receiveGcmRegistResult(Intent intent) {
		// Before any call has created the mediator, the GCM result is only logged and dropped.
		if (mMediator != null) {
			mMediator.sendGcmRegistrationResult(intent);
		} else {
			LogWrite.d("INFO", "receiveGcmRegistResult mMediator is null");
		}
	}

	/**
	 * 등록결과를 받는 리스너 설정
	 * @param modelInterface
	 */
	public void setOnRegistrationListener(IPushServerInterface modelInterface, Context context) {
		// Creating the mediator here lets the listener be set before start is called.
		createRegistor(context);
		mMediator.setOnRegistrationListener(modelInterface);
	}
	
	/**
	 * 실제 등록 모듈 Mediator를 생성.
	 */
	private void createRegistor(Context context){
		// Only the first context is used; later contexts are ignored once the mediator exists.
		if( mMediator == null ){
			mMediator = new Mediator(context);
			return;
		}
	}
	
	/**
	 * 수신 메세지 처리.
	 * @param context
	 * @param intent 푸쉬메세지 정보
	 */
	public void handleMessage(Context context, Intent intent) {
		// Each message gets a new handler bound to its context and intent.
		PushMessageHandler pushMessageHandler = new PushMessageHandler(context, intent);
		pushMessageHandler.handleMessage();
	}

	/***********************************************************
	 * Push List 조회
	 * @param listType  ex)"normal", "rich"
	 ***********************************************************/
	public void getPushList(IPushServerInterface libraryGetReadMessageInterface, String listType, Context context) {		
		
		Preferences preferences = new Preferences(context);
		// The stored app key is what is sent as authKey; the separate DeviceUtil auth key is sent
		// as well.
		String authKey = preferences.getAppKey();
		
		ServerModel sm = new ServerModel();
		sm.setOnServerInterface(libraryGetReadMessageInterface);
		sm.sendGetPushListRequest( 
				Utils.getCurrentMacAddress(context),
				authKey,
				listType,
				DeviceUtil.getPushType(context),
				DeviceUtil.getAuthKey(context), context); 
		
	}
	
	/***********************************************************
	 * 3. 읽음 처리
	 ***********************************************************/
	public void readPushMessage(IPushServerInterface libraryGetReadMessageInterface, String idxs, Context context) {
		// A second read request made while one is pending is dropped without calling the caller's
		// listener.
		if (!isReadPushMessage) {
			isReadPushMessage = true;
			
			Preferences preferences = new Preferences(context);
			String authKey = preferences.getAppKey();
			
			ServerModel sm = new ServerModel();
			sm.setOnServerInterface(libraryGetReadMessageInterface);
			// Both the caller's listener and the internal one that clears isReadPushMessage are
			// handed to the ServerModel.
			sm.setOnServerInterface(mLibraryGetReadMessageInterface);
			sm.sendReadPushMessageRequest( 
					idxs, 
					authKey,
					Utils.getCurrentMacAddress(context),
					DeviceUtil.getPushType(context),
					DeviceUtil.getAuthKey(context), context);
		}
	}

	/***********************************************************
	 * 읽음처리 callback interface
	 ***********************************************************/
	private IPushServerInterface mLibraryGetReadMessageInterface = new IPushServerInterface() {
		
		@Override
		public void sendResult(String result, Object obj) {
			// Runs on any result, success or failure, reopening readPushMessage for new requests.
			isReadPushMessage = false;
		}

		@Override
		public String getResponseResult() {
			return null;
		}
		@Override
		public Object getResponseObject() {
			return null;
		}
	};
	
	
	/***********************************************************
	 * 6. 메세지 삭제
	 * @param idxs ex)ArrayList(idx1,idx2)
	 ***********************************************************/
	public void deletePushMessage(IPushServerInterface libraryGetDeleteMessageInterface, ArrayList<String> idxs, Context context) {
		// Same busy-flag guard as readPushMessage; a repeat delete made while one is pending is
		// ignored.
		if (!isDeletePushMessage) {
			isDeletePushMessage = true;
		
			ServerModel sm = new ServerModel();
			sm.setOnServerInterface(libraryGetDeleteMessageInterface);
			sm.setOnServerInterface(mLibraryDeleteMessageInterface);
			// Unlike the other requests, delete sends only the indexes, with no app key or device
			// identity.
			sm.sendDeletePushMessageRequest( idxs, context );
		}
	}

	/***********************************************************
	 * 메세지 삭제 callback interface
	 ***********************************************************/
	private IPushServerInterface mLibraryDeleteMessageInterface = new IPushServerInterface() {
		
		@Override
		public void sendResult(String result, Object obj) {
			// Clears the delete guard whatever the result.
			isDeletePushMessage = false;
		}

		@Override
		public String getResponseResult() {
			return null;
		}
		@Override
		public Object getResponseObject() {
			return null;
		}
	};
	
	/**
	 * Push 송수신 방식을 반환. 
	 * @param context
	 * @return
	 */
	public String getLibraryPushType(Context context) {		
		// Reads the same stored value as DeviceUtil.getPushType.
		Preferences pref = new Preferences(context);
		return  pref.getPushType();
	}
	
	
	/*******************************************************
	 * 사운드 설정 ON/OFF
	 *******************************************************/
	public void setSoundEnable(boolean isOn , Context context){
		Preferences pref = new Preferences(context);
		// Read back by DeviceEffectManager each time a notification is shown.
		pref.setSound(isOn);
	}	
	public boolean getSoundEnable(Context context) {
		Preferences pref = new Preferences(context);
		return pref.getSound();
	}
	
	/*******************************************************
	 * 진동 설정 ON/OFF
	 *******************************************************/
	public void setVibrationEnable(boolean isOn, Context context){
		Preferences pref = new Preferences(context);
		// Vibration also requires the ringer to be in vibrate or normal mode when the notification
		// is shown.
		pref.setVibration(isOn);
	}
	public boolean getVibrationEnable(Context context) {
		Preferences pref = new Preferences(context);
		return pref.getVibration();
	}

	/*******************************************************
	 * 최초 구동 정보
	 * 1. false : 최초구동 아닐
	 * 2. true : 최초구동 
	 *******************************************************/
	public void setIsFirstRun(boolean isFirst, Context context) {
		Preferences pref = new Preferences(context);
		pref.setIsFirstRun(isFirst);
	}

	public boolean getIsFirstRun(Context context) {
		Preferences pref = new Preferences(context);
		// The first-run flag is only stored and returned here; nothing in this class changes it on
		// its own.
		return pref.getIsFirstRun();
	}

	
	
	/*******************************************************
	 * notification 전체 삭제
	 ******************************************************/
	public void notificationCancleAll(Context context){
		// A fresh NotiManager reaches the same system notification service, so every posted
		// notification is cleared.
		NotiManager notiManager = new NotiManager(context);
		notiManager.cancleAll();
	}
	
	/*******************************************************
	 * Notification내 Message Dialog를 외부에서 구현 하게 하고자 할때의 View 설정해줌.
	 ******************************************************/
	public void setPopupDialogView(Class<?> popupDialogView){
		// Static, so the view class stays set for the process until it is replaced; null means
		// none was set.
		mPopupDialogView = popupDialogView;
	}
	// Library 내부에서 View를 가져오기 위해 
	public Class<?> getPopupDialogView(){
		return mPopupDialogView;
	}
	

	
	/*******************************************************
	 * Notification Builder를 외부에서 사용 하도록 사용자 설정 메소드. 
	 ******************************************************/
	public void setNotificationBuilder(INotificationBuilder notificationBuilder){
		// NotiManager reads the builder for every notification; while it is null, no notification
		// is built.
		setStaticNotificationBuilder(notificationBuilder);
	}
	private void setStaticNotificationBuilder(INotificationBuilder notificationBuilder){
		mNotificationBuilder = notificationBuilder;
	}
	// Library 내부에서 설정한 builder를 가져오가 위해. 
	public INotificationBuilder getNotificationBuilder(){
		return mNotificationBuilder;
	}
	

	/*******************************************************
	 * SmartPush Server간 사용자ID Set함수
	 ******************************************************/
	public void setUserId(IPushServerInterface libraryGetSetUserIdInterface, String userId, String phoneNumber, Context context){
		// Both setUserId overloads share isSetUserId, so a call to either while one is pending is
		// ignored.
		if( !isSetUserId ){
			isSetUserId = true;			
			Preferences p = new Preferences(context);
			String authKey = p.getAppKey();
			ServerModel sm = new ServerModel();
			sm.setOnServerInterface(libraryGetSetUserIdInterface);
			sm.setOnServerInterface(mLibrarySetUserIdInterface);
			// The stored app key is sent as authKey, together with the device MAC address and the
			// push type.
			sm.sendRegistrationIdRequest(authKey, Utils.getCurrentMacAddress(context), userId, phoneNumber, DeviceUtil.getPushType(context), context);

		}
	}
	public void setUserId(IPushServerInterface libraryGetSetUserIdInterface, String userId, Context context){
	if( !isSetUserId ){
		isSetUserId = true;			
		Preferences p = new Preferences(context);
		String authKey = p.getAppKey();
		ServerModel sm = new ServerModel();
		sm.setOnServerInterface(libraryGetSetUserIdInterface);
		sm.setOnServerInterface(mLibrarySetUserIdInterface);
		// Same request as the other overload, with a null phone number.
		sm.sendRegistrationIdRequest(authKey, Utils.getCurrentMacAddress(context), userId, null, DeviceUtil.getPushType(context), context);
	  }
	}

	/*******************************************************
	 * SmartPush Server 사번, 카드번호 Mapping Id Set함수
	 ******************************************************/
	public void setUserMappingKey(IPushServerInterface libraryGetSetMappingKeyInterface, String HPC_NO, String CARD_NO, Context context) {
		// Guarded by isSetMappingKey, which mLibrarySetMappingKeyInterface clears.
		if( !isSetMappingKey ){
			isSetMappingKey = true;			
			Preferences p = new Preferences(context);
			String authKey = p.getAppKey();
			ServerModel sm = new ServerModel();
			sm.setOnServerInterface(libraryGetSetMappingKeyInterface);
			sm.setOnServerInterface(mLibrarySetMappingKeyInterface);
			sm.sendRegistrationMappingKeyRequest(authKey, Utils.getCurrentMacAddress(context), HPC_NO, CARD_NO, DeviceUtil.getPushType(context), context);
		}
	}
		

	
	/*******************************************************
	 * SmartPush Server PushEnable Set함수
	 ******************************************************/
	public void setPushEnable(IPushServerInterface libraryGetSetMappingKeyInterface, String agreement, Context context) {
		if( !isSetPushEnable ){
			isSetPushEnable = true;			
			Preferences p = new Preferences(context);
			String authKey = p.getAppKey();
			ServerModel sm = new ServerModel();
			sm.setOnServerInterface(libraryGetSetMappingKeyInterface);
			sm.setOnServerInterface(mLibrarySetPushEnableInterface);
			// Unlike setUserId, this request also carries the DeviceUtil auth key and the
			// agreement value.
			sm.sendPushEnableRequest(DeviceUtil.getAuthKey(context), authKey, Utils.getCurrentMacAddress(context), DeviceUtil.getPushType(context), agreement, context);
		}
	}	
	
	/*******************************************************
	 * SmartPush Server PushEnable 조회
	 ******************************************************/	
	public void getPushEnable(IPushServerInterface libraryGetSetMappingKeyInterface, Context context) {
			// Read-only request with no busy flag, so calls may overlap.
			Preferences p = new Preferences(context);
			String authKey = p.getAppKey();
			ServerModel sm = new ServerModel();
			sm.setOnServerInterface(libraryGetSetMappingKeyInterface);
			sm.sendgetPushEnableRequest(DeviceUtil.getAuthKey(context), authKey, Utils.getCurrentMacAddress(context), DeviceUtil.getPushType(context), context);
	}	
	
	/*******************************************************
	 * Rich 이미지 다운로드 
	******************************************************/
	public void imageFileDownload(IPushServerInterface libraryGetImageDownloadInterface, String imgUrl, Context context) {
	
		// No busy flag and no internal callback; the result goes only to the caller's listener.
		ServerModel sm = new ServerModel();
		sm.setOnServerInterface(libraryGetImageDownloadInterface);
		sm.sendGetImageFile(imgUrl, context);
		
	}
	
	/**
	 * 사용자 ID 설정중 결과!
	 */
	private IPushServerInterface mLibrarySetUserIdInterface = new IPushServerInterface() {
		@Override
		public void sendResult(String result, Object obj) {
			// Clears the guard for both setUserId overloads on any result.
			isSetUserId = false;
		}

		@Override
		public String getResponseResult() {
			return null;
		}
		@Override
		public Object getResponseObject() {
			return null;
		}
	};
	
	/**
	 *  사번, 카드번호 설정중 결과!
	 */
	private IPushServerInterface mLibrarySetMappingKeyInterface = new IPushServerInterface() {
		@Override
		public void sendResult(String result, Object obj) {
			// Reopens setUserMappingKey on any result.
			isSetMappingKey = false;
		}

		@Override
		public String getResponseResult() {
			return null;
		}

		@Override
		public Object getResponseObject() {
			return null;
		}
	};

	/**
	 *  Push Enable 설정중 결과!
	 */
	private IPushServerInterface mLibrarySetPushEnableInterface = new IPushServerInterface() {
		@Override
		public void sendResult(String result, Object obj) {
			// Reopens setPushEnable on any result.
			isSetPushEnable = false;
		}

		@Override
		public String getResponseResult() {
			return null;
		}

		@Override
		public Object getResponseObject() {
			return null;
		}
	};


		
	/*******************************************************
	 *	푸시서비스 사용여부 조회
	 *******************************************************/
	public boolean getPushServiceEnable(Context context) {
		Preferences pref = new Preferences(context);
		// Returns the locally stored value only; no server request is made.
		return  pref.getPushServiceEnable();
	}
	
	/*******************************************************
	 *	SmartPush SDK Server URL등록
	 *******************************************************/
	public void setSmartPushServerURL(String serverURL, Context context) {
		String preSmartpushServerURL = Utils.getSmartPushServerUrl(context);
		
		// The new URL is compared with the stored one before it is written, so only an actual
		// change forces re-registration.
		if( !preSmartpushServerURL.equals(serverURL) ){
			setNeedRegistrationFlag( context );
		}
		
		Utils.setSmartPushServerUrl(serverURL, context);
	}
	
	/*******************************************************
	 *	등록 필요 여부{!pref.getSuccessRegistration()} 정보 on으로... 
	 * Scope: PRIVATE 
	 *******************************************************/
	private void setNeedRegistrationFlag( Context context ){
		Preferences pref = new Preferences(context);
		// Clearing the success flag is how every setter here asks for registration to run again.
		pref.setSuccessRegistration(false);
	}
	
	/*******************************************************
	 *	SmartPush SDK Server RichURL등록
	 *******************************************************/
	public void setSmartPushRichServerURL(String serverURL, Context context) {
		String preSmartpushRichServerURL = Utils.getSmartPushRichServerUrl(context);
		
		// Same change check as setSmartPushServerURL; the rich URL is also the prefix for the
		// image downloads in NotiManager.
		if( !preSmartpushRichServerURL.equals(serverURL) ){
			setNeedRegistrationFlag( context );
		}
		
		Utils.setSmartPushRichServerUrl(serverURL, context);
	}
	
	/*******************************************************
	 *	XMPP Server HOST 설정
	 *******************************************************/
	public void setXmppServerHost(String host, Context context) {
		String preXmppServerHost = Utils.getXmppServerHost(context);
		
		// A changed host requires registering again.
		if( !preXmppServerHost.equals( host) ){
			setNeedRegistrationFlag( context );
		}
		
		Utils.setXmppServerHost(host, context);
	}
	
	/*******************************************************
	 *	XMPP Server PORT 설정
	 *******************************************************/
	public void setXmppServerPort(String port, Context context) {
		String preXmppServerPort = Utils.getXmppServerPort(context);
		
		// The port is kept and compared as a string, so any textual difference counts as a change.
		if( !preXmppServerPort.equals(port) ){
			setNeedRegistrationFlag( context );
		}
		
		Utils.setXmppServerPort(port, context);
	}	

	/*******************************************************
	 *	SmartPush SDK Server URL	get	
	 *******************************************************/
	public String getSmartPushServerURL(Context context) {
		return Utils.getSmartPushServerUrl(context);
	}
	
	/*******************************************************
	 *	XMPP Server HOST 특성
	 *******************************************************/
	public String getXmppServerHost(Context context) {
		return Utils.getXmppServerHost(context);
	}
	
	/*******************************************************
	 *	XMPP Server Domain 특성
	 *******************************************************/
	public String getXmppServerDomain(Context context) {
		// The domain has no setter in this class; it is read from Utils as stored.
		return Utils.getXmppServerDomain(context);
	}

	/*******************************************************
	 *	XMPP Server PORT 특성
	 *******************************************************/
	public String getxmppServerPort(Context context) {
		return Utils.getXmppServerPort(context);
	}
	
	/*******************************************************
	 *	Notification format설정
	 *******************************************************/
	public void setNotificationFormat(NotificationFormat notiFormat, int maxCount, String codeNotiStr,Context context) {
		// Unlimited is the default name, also used for a null or unrecognised format.
		String notiFormatName = "notificationUnlimited";
		Preferences p = new Preferences(context);
		if(notiFormat == NotificationFormat.UNLINITED){
			notiFormatName = "notificationUnlimited";
		}else if(notiFormat == NotificationFormat.LIMITED){
			// LIMITED needs a positive maxCount; zero or a negative value throws before anything
			// is stored.
			if(maxCount <= 0){
				throw new IllegalArgumentException("Must be greater than 0");
			}
			p.setNotiMaxCount(maxCount);
			notiFormatName = "notificationLimited";
		}else if(notiFormat == NotificationFormat.OPTION_CODE){
			notiFormatName = "notifIcationOptionCode";
		}
		p.setNotiFormatName(notiFormatName);
		// The code string is stored for every format, not only OPTION_CODE; each NotiManager
		// constructor reads the chosen name.
		p.setCodeNotificationStr(codeNotiStr);
	}
	
	/*******************************************************
	 *	CommandExcutor 설정(온디바이스 관련 명령전달)
	 *******************************************************/	
	public IPushEventExecutor getPushEventExcutor(){
		return commandExcutor;
	}
	public void setCommandExcutor(IPushEventExecutor excutor){
		// Static, so the executor is shared process-wide; getPushEventExcutor returns null until
		// this is called.
		commandExcutor = excutor;
	}
}
