/*
 * UseAbleRegistor is the second step after auth. It asks the server, with the app key and the auth
 * key, whether push can be used, and passes the returned "pushType" value to the callback. Any
 * other reply goes to failRegistProc with the server code.
 */
package com.evladex.smartpush.smartpushmng.regist;

import android.content.Context;

import com.evladex.smartpush.servermodel.ServerModel;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

import java.util.HashMap;

public class UseAbleRegistor implements RegistorInterface{
	Context mContext;
	private RegistProcCallback registProcCallback;
	
	public UseAbleRegistor(Context context){
		this.mContext = context;
	}

	@Override
	public void excuteRegistProc(Object authKey) {
		ServerModel sm = new ServerModel();
		sm.setOnServerInterface(mIsUseAblePushServiceListenerFromLibrary);
		Preferences pref = new Preferences(mContext);
		sm.sendIsUseAblePushServiceRequest(pref.getAppKey(), authKey.toString(), mContext);
	}
	
	private IPushServerInterface mIsUseAblePushServiceListenerFromLibrary = new IPushServerInterface(){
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
			LogWrite.d("INFO", "UseAbleRegistor[mIsUseAblePushServiceListenerFromLibrary] useable result =" + resultCode);
			
			// On "200" with a non-null map, the "pushType" entry is forwarded as is; Mediator's
			// selectCase routes "gcm" and "hydro" and turns anything else into "001".
			if(resultCode.equals("200") && (HashMap<String, String>)resultData != null){
				HashMap<String, String> data = (HashMap<String, String>)resultData;
				String resultPushType = data.get("pushType");
				LogWrite.d("INFO", "UseAbleRegistor[mIsUseAblePushServiceListenerFromLibrary] pushType=" + resultPushType);
				registProcCallback.postRegistProc(resultPushType);
			}else{
				LogWrite.d("INFO", "UseAbleRegistor[mIsUseAblePushServiceListenerFromLibrary] get pushType fail");
				// The server code is forwarded without data, and Mediator passes it straight to
				// the registration listener.
				registProcCallback.failRegistProc(resultCode, null);
			}
		}
	};


	@Override
	public void setRegistProcCallback(RegistProcCallback regisProcCallback) {
		registProcCallback = regisProcCallback;
	}
}
