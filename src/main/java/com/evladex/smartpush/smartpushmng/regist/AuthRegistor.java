/*
 * AuthRegistor is the first registration step. It sends an auth request with the stored app key
 * and handles the server's reply in mAuthListenerFromLibrary. On a "200" reply with data, it hands
 * the AuthTo to the callback and then writes the schedule values from it into Preferences. Any
 * other reply goes to failRegistProc.
 */
package com.evladex.smartpush.smartpushmng.regist;

import android.content.Context;

import com.evladex.smartpush.entity.AuthTo;
import com.evladex.smartpush.servermodel.ServerModel;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

public class AuthRegistor implements RegistorInterface{
	Context mContext;
	private RegistProcCallback registProcCallback;

	public AuthRegistor(Context context){
		this.mContext = context;
	}

	@Override
	public void setRegistProcCallback(RegistProcCallback regisProcCallback) {
		registProcCallback = regisProcCallback;
		
	}
	
	/**
	 * The argument is ignored. setRegistProcCallback must be called first, because the listener
	 * calls the callback without a null check.
	 */
	@Override
	public void excuteRegistProc(Object object) {
		ServerModel sm = new ServerModel();
		sm.setOnServerInterface(mAuthListenerFromLibrary);
		Preferences pref = new Preferences(mContext);
		sm.sendAuthRequestForLibrary(pref.getAppKey(), mContext);
	}
	
	
	private IPushServerInterface mAuthListenerFromLibrary = new IPushServerInterface()
	{
		@Override
		public String getResponseResult() {
			return null;
		}
		
		@Override
		public Object getResponseObject() {
			return null;
		}
		
		@Override
		public void sendResult(String resultCode, Object resultData) {
			LogWrite.d("INFO", "AuthRegistor[mAuthListenerFromLibrary] auth result =" + resultCode);
			
			// Success needs both code "200" and a non-null AuthTo. postRegistProc runs before
			// setConfiguration, so anything the callback does synchronously still sees the
			// previously stored settings.
			if(resultCode.equals("200") && (AuthTo)resultData != null){
				AuthTo authTo = (AuthTo)resultData;
				registProcCallback.postRegistProc(authTo);
				if(authTo != null) LogWrite.d("INFO", "AuthRegistor[mAuthListenerFromLibrary] authkey=" + authTo.getAuthKey());
				setConfiguration(authTo);
			}else{
				// The server result code is passed as the error message, with no data.
				registProcCallback.failRegistProc(resultCode, null);
			}
		}
	};
	
	/**
	 * Persists the interval, time, DB-delete, retry-count and dummy-id values from the auth reply,
	 * replacing earlier values on each successful auth.
	 */
	private void setConfiguration(AuthTo authTo) {
		Preferences pref = new Preferences(mContext);
		pref.setAmInterval(authTo.getAmInterval());
		pref.setPmInterval(authTo.getPmInterval());
		pref.setSecondAmInterval(authTo.getSecondAmTime());
		pref.setSecondPmInterval(authTo.getSecondPmTime());
		pref.setAmTime(authTo.getAmTime());
		pref.setPmTime(authTo.getPmTime());
		pref.setDbDeleteTime(authTo.getDbDeleteTime());
		pref.setRetryCount(authTo.getRetryCount());
		pref.setDummyId(authTo.getDummyId());
	}
}
