/*
 * Mediator chains the registration steps, using RegistProcCallbacks to pass each step's result to
 * the next. startRegistFromAuth runs auth, then the usability check with the auth key. It saves
 * the returned push type and routes on it: "gcm" starts GcmRegistor, whose result arrives later
 * through sendGcmRegistrationResult and then goes to SmartpushRegistor. "hydro" goes straight to
 * SmartpushRegistor, and any other type ends with "001". startRegistFromGcm skips auth and starts
 * at GCM. Every outcome ends in sendResultData, which forwards it to the listener set with
 * setOnRegistrationListener.
 */
package com.evladex.smartpush.smartpushmng.regist;

import android.content.Context;
import android.content.Intent;

import com.evladex.smartpush.entity.AuthTo;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.DeviceUtil;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

public class Mediator {

	protected Context mContext;
	/**
	 * Set true when a start method runs and cleared in sendResultData.
	 */
	protected boolean isStart= false;
	protected String mRegistrationId;
	protected RegistorInterface mAuthRegistor;
	protected RegistorInterface mUseAbleRegistor;
	protected RegistorInterface mGcmRegistor;
	protected RegistorInterface mSmartpushRegistor;
	protected IPushServerInterface mRegistrationListener;
	/**
	 * Counts consecutive GCM failures handled by handleRegistrationFail; it is reset on success or
	 * after the failure is reported.
	 */
	private int retryCount = 0;
	

	public Mediator(Context context) {
		mContext = context;
		retryCount = 0;
	}
	
	/**
	 * The registors are created and wired before the auth step runs, so later callbacks find
	 * mUseAbleRegistor and mSmartpushRegistor ready.
	 */
	public void startRegistFromAuth(Context context){
		setStartStatus();
		mAuthRegistor = new AuthRegistor(context);
		mAuthRegistor.setRegistProcCallback(mAuthCallback);
		mUseAbleRegistor = new UseAbleRegistor(context);
		mUseAbleRegistor.setRegistProcCallback(mUseAbleCallback);
		setCommonRegistor(context);
		mAuthRegistor.excuteRegistProc(null);
	}
	
	private RegistProcCallback mAuthCallback = new RegistProcCallback() {
		@Override
		public void postRegistProc(Object object) {
			// The auth key feeds the usability check and is also stored through DeviceUtil.
			AuthTo authTo = (AuthTo)object;
			String authKey = authTo.getAuthKey();
			mUseAbleRegistor.excuteRegistProc(authKey);
			DeviceUtil.setAuthKey(authKey, mContext);
		}

		@Override
		public void failRegistProc(String errMsg, Object obj) {
			sendResultData(errMsg, obj);
		}
	};
	
	private RegistProcCallback mUseAbleCallback = new RegistProcCallback() {
		@Override
		public void postRegistProc(Object object) {
			// The push type is saved before routing, because gcmRegistSuccess later reads it back
			// from Preferences.
			savePushType(object.toString());
			selectCase(object.toString());
		}

		@Override
		public void failRegistProc(String errMsg, Object obj) {
			sendResultData(errMsg, obj);
		}
	};
	
	/**
	 * Saves "gcm" itself, because no usability check runs on this path.
	 */
	public void startRegistFromGcm(Context context){
		setStartStatus();
		savePushType("gcm");
		setCommonRegistor(context);
		mGcmRegistor.excuteRegistProc(null);
	}
	
	private void setStartStatus() {
		if(!isStart){
			isStart = true;
		}
	}
	
	private void setCommonRegistor(Context context){
		// GcmRegistor gets no callback; its result comes back through sendGcmRegistrationResult
		// instead.
		mGcmRegistor = new GcmRegistor(context);
		mSmartpushRegistor = new SmartpushRegistor(context);
		mSmartpushRegistor.setRegistProcCallback(mSmartpushCallback);
	}
	
	public void setOnRegistrationListener(IPushServerInterface registratinListener){
		mRegistrationListener = registratinListener;
	}
	
	/**
	 * Relies on a start method having run, so that mGcmRegistor and mSmartpushRegistor exist.
	 * Checks run in order: an "error" extra wins over "unregistered", which wins over
	 * "registration_id", and an intent with none of these counts as an error.
	 */
	public void sendGcmRegistrationResult(Intent intent){
		String registrationId = intent.getStringExtra("registration_id");
		if(intent.getStringExtra("error") != null){
			LogWrite.d("Gcm", "registrationId error id=" + intent.getStringExtra("error"));
			gcmRegistError();
		}else if(intent.getStringExtra("unregistered") != null){
			LogWrite.d("Gcm", "registrationId unregistered");
			gcmUnregisterd();
		}else if(registrationId != null){
			LogWrite.d("Gcm", "registrationId registrationId=" + registrationId);
			gcmRegistSuccess(registrationId);
		}else{
			LogWrite.d("Gcm", "unKnown error Intent : " + intent.toString());
			gcmRegistError();
		}
	}
	
	public void successSmartpushProc(String resultData){
		sendResultData(resultData, null);
	}
	
	private RegistProcCallback mSmartpushCallback = new RegistProcCallback() {

		@Override
		public void postRegistProc(Object object) {
			String resultData = object.toString();
			sendResultData(resultData, null);
		}

		// Failures from SmartpushRegistor are passed on to the listener like other results.
		@Override
		public void failRegistProc(String errMsg, Object obj) {
			sendResultData(errMsg, obj);
		}
	};
	
	public void sendResultData(String resultCode, Object resultData){
		isStart = false;
		if(mRegistrationListener != null){
			mRegistrationListener.sendResult(resultCode, resultData);
		}
	}
	
	/**
	 * Any type other than "gcm" or "hydro", including an empty string, is reported as "001".
	 */
	private void selectCase(String pushType){
		LogWrite.d("INFO", "Mediator[selectCase] pushType=" + pushType);
		if(pushType.equals("gcm")){
			mGcmRegistor.excuteRegistProc(null);
		}else if(pushType.equals("hydro")){
			mSmartpushRegistor.excuteRegistProc(null);
		}else{
			sendResultData("001", null);
		}
	}
	
	private void gcmRegistSuccess(String registrationId){
		retryCount = 0;
		LogWrite.i("PUSH_MANAGER", "setRegistrationResult/registration_id complete!!");
		mRegistrationId = registrationId;
		LogWrite.d("REG", " get registration id retry count reset");
		Preferences pref = new Preferences(mContext);
		// Only a stored push type of "gcm" continues to SmartpushRegistor with the new id;
		// otherwise the result is "001".
		if(pref.getPushType().equals("gcm")){
			mSmartpushRegistor.excuteRegistProc(mRegistrationId);
		}else{
			sendResultData("001", null);
		}
	}
	
	private void gcmRegistError(){
		LogWrite.i("PUSH_MANAGER", "setRegistrationResult/Registration failed, should try again later.");
		handleRegistrationFail("0001");
	}
	
	private void gcmUnregisterd(){
		LogWrite.i("PUSH_MANAGER", "setRegistrationResult/unregistration done, new messages from the authorized sender will be rejected");
		handleRegistrationFail("0002");
	}
	
	/**
	 * Retries GCM until retryCount exceeds 3. Failures 1, 2 and 3 re-run GcmRegistor; the 4th
	 * reports errorCode ("0001" or "0002") and resets the counter to 0.
	 */
	private void handleRegistrationFail(String errorCode) {
		LogWrite.d("REG", " get registration id retry count=" + retryCount);
		boolean isFail = false;
		retryCount++;
		if(retryCount > 3){
			isFail = true;
			sendResultData(errorCode, null);
		}else{
			mGcmRegistor.excuteRegistProc(null);
		}
		if(isFail) retryCount = 0;
	}
	
	public void savePushType(String pushType){
		DeviceUtil.setPushType(pushType, mContext);
	}
}
