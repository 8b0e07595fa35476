/*
 * SmartpushRegistor registers the device with the push server using the push type stored in
 * Preferences. For "gcm" it stops the running service once, as tracked by ServiceStarter's flag.
 * It skips the request and reports "200" when the registration id, the previous success flag and
 * the library version all match what was stored. For "hydro" it sends the MAC address as the
 * registration id and lets ServiceStarter's interface receive the reply. Any other type fails with
 * "001".
 */
package com.evladex.smartpush.smartpushmng.regist;

import android.content.Context;

import com.evladex.smartpush.pushservice.ServiceStarter;
import com.evladex.smartpush.servermodel.ServerModel;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.Utils;

public class SmartpushRegistor implements RegistorInterface{
	private Context mContext;
	private String mPushType;
	private String mRegstrationId;
	private RegistProcCallback registProcCallback;
	
	public SmartpushRegistor(Context context){
		mContext = context;
	}

	@Override
	public void excuteRegistProc(Object regisrationId) {
		Preferences pref = new Preferences(mContext);
		ServerModel sm = new ServerModel();
		
		mPushType		= pref.getPushType();
		String appKey 			= pref.getAppKey(); 
		sm.setOnServerInterface(mDeviceRegistratinListenerFromLibrary);
		String macAddress = Utils.getCurrentMacAddress(mContext);
		ServiceStarter serviceManager = new ServiceStarter(mContext);
		
		if(mPushType.equals("gcm")){
			if(!serviceManager.getHadExcuteServiceStopping()) serviceManager.excuteServiceStoppingAndNotiMyStatusGCM(mContext);

			String preRegstrationId = pref.getRegistrationId();
			
			// Throws if regisrationId is null; in the "gcm" branch, Mediator always passes the id
			// received from GCM.
			mRegstrationId	= regisrationId.toString(); 
			
			String preClientLibraryVerstion =Utils.getPreLibraryVersion(mContext);
			boolean isSuccessReg = pref.isSuccessRegistration(); 
			// Example: stored id "A", success flag true, same library version, incoming id "A" →
			// "200" without a request. If the incoming id is "B", a new request is sent.
			if(	 preRegstrationId.equals(mRegstrationId)
				&& isSuccessReg 
				&& preClientLibraryVerstion.equals(Utils.getLibraryVersion()) ){
				registProcCallback.postRegistProc("200");
			}else{
				sm.sendRegistrationRequest(mRegstrationId, appKey, mPushType, macAddress, mContext);
			}
		}else if(mPushType.equals("hydro")){
			// Replaces mDeviceRegistratinListenerFromLibrary, so this class's success/failure
			// handling and saveRegistrationId do not run for hydro replies.
			sm.setOnServerInterface(serviceManager.getServerInterface());
			sm.sendRegistrationRequest(macAddress, appKey, mPushType, macAddress, mContext);
		}else{
			// The error code is "001", the same code Mediator uses for an unknown push type.
			registProcCallback.failRegistProc("001", null);
		}
	}
	
	
	private IPushServerInterface mDeviceRegistratinListenerFromLibrary = new IPushServerInterface()
	{
		@Override
		public String getResponseResult() {return null;}
		@Override
		public Object getResponseObject() {return null;}
		@Override
		public void sendResult(String resultCode, Object resultData)
		{
			LogWrite.d("INFO", "SmartpushRegistor[mDeviceRegistratinListenerFromLibrary] smartpush registration result =" + resultCode);
			// The success flag and the library version are stored for every reply code, before
			// branching. The next call's skip check compares against these values.
			setRegistrationResult(resultCode);
			Utils.saveLibraryVersion(mContext);
			// Only "200" and "201" count as success and store the registration id; it is saved
			// after the callback runs. Any other code goes to failRegistProc.
			if(resultCode.equals("200") || resultCode.equals("201")){
				registProcCallback.postRegistProc(resultCode);	
				saveRegistrationId();
			}else{
				registProcCallback.failRegistProc(resultCode, null);
			}
		}
	};
	

	private void setRegistrationResult(String resultCode){
		Preferences preferences = new Preferences(mContext);
		if (resultCode.equals("200") || resultCode.equals("201")){
			preferences.setSuccessRegistration(true);
		} else {
			preferences.setSuccessRegistration(false);
		}
	}
	
	/**
	 * Stores the id from the latest "gcm" call; it is written only after a "200"/"201" reply.
	 */
	private void saveRegistrationId() {
		Preferences preferences = new Preferences(mContext);
		preferences.setRegistrationId(mRegstrationId);
	}

	@Override
	public void setRegistProcCallback(RegistProcCallback regisProcCallback) {
		registProcCallback = regisProcCallback;
	}

}
