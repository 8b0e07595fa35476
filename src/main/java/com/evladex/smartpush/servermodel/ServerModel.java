/*
 * Builds JSON requests for the push server, posts them through BPHttpRequest and reports each
 * outcome to every registered IPushServerInterface as a result code plus a payload. Each public
 * send method checks its arguments and reports "00004" instead of sending when a required one is
 * missing. Otherwise it hands the JSON string, a path, a SENDTYPE tag and a parser to sendProc.
 * The handler built for each request maps transport errors to "00002" or "00003", re-authenticates
 * on a "520" reply, and otherwise lets successCommandExcute pick the payload by tag. After a
 * successful re-authentication, reAuth parses the stored request JSON and calls the matching send
 * method again; listeners must be registered before sending, since a result with no listener is
 * dropped.
 */
package com.evladex.smartpush.servermodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evladex.mobile.datamanager.http.manager.BPMessage;
import com.evladex.mobile.datamanager.http.manager.IBPHandler;
import com.evladex.mobile.datamanager.http.parser.Parser;
import com.evladex.mobile.datamanager.http.request.BPHttpRequest;
import com.evladex.mobile.datamanager.http.request.HeaderInfo;
import com.evladex.smartpush.entity.PushTo;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.servermodel.parser.AuthParserForLibrary;
import com.evladex.smartpush.servermodel.parser.GeneralParser;
import com.evladex.smartpush.servermodel.parser.GetPushListParser;
import com.evladex.smartpush.servermodel.parser.PushEnableParser;
import com.evladex.smartpush.servermodel.parser.ServiceUseAbleParser;
import com.evladex.smartpush.smartpushmng.DeviceUtil;
import com.evladex.smartpush.smartpushmng.auth.ReAuthModel;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerModel {
	
	/**
	 * Tags each request so the shared response handler knows which payload to deliver on success
	 * and which send method to call again after re-authentication.
	 */
	public static enum SENDTYPE
	{
		REGISTRATION,
		GET_PUSH_LIST,
		DELETE_PUSH_MESSAGE,
		READ_PUSH_MESSAGE,
		REGISTRATION_IDREQUEST,
		REGISTRATION_MAPPINGKEYREQUEST,
		AUTH_REQUEST_FOR_LIB,
		IS_USE_ABLE,
		CONFIRM_CHECK,
		PUSH_ENABLE,
		GET_PUSH_ENABLE,
		STREAM_DOWNLOAD,
	}
	
	/**
	 * Created on the first registration and left null until then, which is why
	 * sendResultWithInterface checks it for null before looping.
	 */
	private ArrayList<IPushServerInterface> mIserverInterfaces = null;
	
	/**
	 * Counts consecutive "520" replies; the checks in the response handler keep it between 0 and
	 * 4.
	 */
	private int mReAuthCount = 0;
	
	/**
	 * Appends without checking for duplicates, so a listener registered twice receives every
	 * result twice. The code offers no way to remove a listener.
	 */
	public void setOnServerInterface(IPushServerInterface iServerInterface)
	{
		if(mIserverInterfaces == null)
		{
			mIserverInterfaces = new ArrayList<IPushServerInterface>();	
		}
		this.mIserverInterfaces.add(iServerInterface);
	}
	
	/**
	 * All four arguments are required; the stored "deviceId", "appkey", "pushType" and "uniqueId"
	 * keys are what reAuth reads back to resend this request. OS version, library version, country
	 * and model are gathered from Utils at send time.
	 */
	public void sendRegistrationRequest(String regId, String appKey, String pushType, String uniqueId, Context context)
	{
        if(regId!=null&&appKey!=null&&pushType!=null&&uniqueId!=null) {
    		JSONObject jo = new JSONObject();
    		try 
    		{
    			jo.put("appkey", appKey);
    			jo.put("deviceId", regId);
    			jo.put("uniqueId", uniqueId);
    			jo.put("osType", "Android");
    			jo.put("pushType", pushType);
    			jo.put("osVersion", Utils.getOSVersion());
                jo.put("clientLibVer", Utils.getLibraryVersion());
    			jo.put("country", Utils.getCountry(context));
    			jo.put("model", Utils.getDeviceName());
    		}
    		catch(Exception e)
    		{
    			LogWrite.e("MODEL", e.getMessage());
    			e.printStackTrace();
    		}

            sendProc(context, jo.toString(), "/device/regist", SENDTYPE.REGISTRATION, new GeneralParser(), null);
        }
        else
        {
        	sendResultWithInterface("00004", null);
        }
	}
	
	/**
	 * All five arguments are required. After a re-authentication the request is rebuilt with the
	 * auth key and push type read again from DeviceUtil, not the ones stored in the JSON.
	 */
	public void sendGetPushListRequest(String uniqueId, String appKey, String type, String pushType, String authkey, Context context)
	{
		if(uniqueId!=null&&appKey!=null&&type!=null&&pushType!=null&&authkey!=null) {
    		JSONObject jo = new JSONObject();
    		try 
    		{
    			jo.put("appkey", appKey);
    			jo.put("uniqueId", uniqueId);
    			jo.put("type", type);
    			jo.put("pushType", pushType);
    			jo.put("authKey", authkey);
    		}
    		catch(Exception e)
    		{
    			LogWrite.e("MODEL", e.getMessage());
    			e.printStackTrace();
    		}
			sendProc(context, jo.toString(), "/noti/list", SENDTYPE.GET_PUSH_LIST, new GetPushListParser(), null);
		}
		else
		{
			sendResultWithInterface("00004", null);
		}
	}
	
	/**
	 * The list becomes a JSON array under "idx" and is also passed as the handler parameter, so on
	 * success listeners receive this same list object rather than data from the reply. An empty
	 * list is still sent.
	 */
	public void sendDeletePushMessageRequest(ArrayList<String> idxs, Context context)
	{
		if(idxs != null)
		{
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray(idxs);
			try 
			{
				jsonObject.put("idx",jsonArray);
			}
			catch(Exception e)
    		{
    			LogWrite.e("MODEL", e.getMessage());
    			e.printStackTrace();
    		}
			// After a "520" reply, reAuth copies the "idx" array into a new list and calls this
			// method again, so that new list is the one delivered.
			sendProc(context, jsonObject.toString(), "/noti/delete", SENDTYPE.DELETE_PUSH_MESSAGE, new GeneralParser(), idxs);
		}
		else
		{
			sendResultWithInterface("00004", null);
		}
	}
	
	/**
	 * The message tag is passed as the handler parameter, so on success listeners receive the tag
	 * string as the payload.
	 */
	public void sendReadPushMessageRequest(String msgTag, String appKey, String uniqueId, String pushType, String authkey, Context context)
	{
		if(msgTag!=null && appKey!=null && uniqueId!=null && pushType!=null && authkey!=null) {
    		JSONObject jo = new JSONObject();
    		try 
    		{
    			jo.put("msgTag",msgTag);
    			jo.put("appkey", appKey);
    			jo.put("uniqueId", uniqueId);
    			jo.put("pushType", pushType);
    			jo.put("authKey", authkey);
    		}
    		catch(Exception e)
    		{
    			LogWrite.e("MODEL", e.getMessage());
    			e.printStackTrace();
    		}
			sendProc(context, jo.toString(), "/noti/check", SENDTYPE.READ_PUSH_MESSAGE, new GeneralParser(), msgTag);
		}
		else
		{
			sendResultWithInterface("00004", null);
		}
	}
	
	/**
	 * Only appKey, uniqueId and pushType are required; userId and phoneNum may be null. A null
	 * userId drops its key, because JSONObject.put with a null value removes the key.
	 */
	public void sendRegistrationIdRequest(String appKey, String uniqueId, String userId, String phoneNum, String pushType, Context context) {
		
		if (appKey != null && uniqueId != null && pushType != null) {
			
			JSONObject jo = new JSONObject();
			try {
				
				jo.put("appkey", appKey);
				jo.put("uniqueId", uniqueId);
				jo.put("userId", userId);
				
				if (phoneNum != null)
					jo.put("phoneNum", phoneNum);
				
				if (pushType != null)
					jo.put("pushType", pushType);
				
			} catch (Exception e) {
				
				LogWrite.e("MODEL", e.getMessage());
				e.printStackTrace();
			}
			
			sendProc(
					context,
					jo.toString(),
					"/device/userid/update",
					SENDTYPE.REGISTRATION_IDREQUEST,
					new GeneralParser(),
					null);
		} else { 
			sendResultWithInterface("00004", null);
		}
	}

	/**
	 * Only appKey, uniqueId and pushType are required. A null HPC_NO or CARD_NO leaves its key out
	 * of the JSON, and the resend path reads both back with getStringOrNull.
	 */
	public void sendRegistrationMappingKeyRequest(String appKey, String uniqueId, String HPC_NO, String CARD_NO, String pushType, Context context) {
		
		if (appKey != null && uniqueId != null && pushType != null) {
			
			JSONObject jo = new JSONObject();
			try {
				
				jo.put("appkey", appKey);
				jo.put("uniqueId", uniqueId);
				jo.put("HPC_NO", HPC_NO);
				jo.put("CARD_NO", CARD_NO);
				
				if (pushType != null)
					jo.put("pushType", pushType);
				
			} catch (Exception e) {
				
				LogWrite.e("MODEL", e.getMessage());
				e.printStackTrace();
			}
			
			sendProc(
					context,
					jo.toString(),
					"/device/userMappingKey/update",
					SENDTYPE.REGISTRATION_MAPPINGKEYREQUEST,
					new GeneralParser(),
					null);
		} else { 
			sendResultWithInterface("00004", null);
		}
	}
	
    /**
     * Only appKey and pushType are checked. The auth key, uniqueId and agreement may be null, and
     * each null value is left out of the JSON instead of being sent as a null field.
     */
    public void sendPushEnableRequest(String authKey, String appKey, String uniqueId, String pushType, String agreement, Context context) {
		
		if (appKey != null && pushType != null) {
			
			JSONObject jo = new JSONObject();
			try {
				
				jo.put("authKey", authKey);
				jo.put("appkey", appKey);
				jo.put("pushType", pushType);
				jo.put("uniqueId", uniqueId);
				jo.put("agreement", agreement);
				
			} catch (JSONException e) {
				
				LogWrite.e("MODEL", e.getMessage());
				e.printStackTrace();
			}
			
			sendProc(
					context,
					jo.toString(),
					"/device/alarm/regist",
					SENDTYPE.PUSH_ENABLE,
					new GeneralParser(),
					null);
		} else { 
			sendResultWithInterface("00004", null);
		}
	}
    
    /**
     * Same checks and keys as sendPushEnableRequest without "agreement". Parsing goes through
     * PushEnableParser, and listeners receive that parser's data as the payload.
     */
    public void sendgetPushEnableRequest(String authKey, String appKey, String uniqueId, String pushType, Context context) {
		
		if (appKey != null && pushType != null) {
			
			JSONObject jo = new JSONObject();
			try {
				
				jo.put("authKey", authKey);
				jo.put("appkey", appKey);
				jo.put("pushType", pushType);
				jo.put("uniqueId", uniqueId);
				
			} catch (JSONException e) {
				
				LogWrite.e("MODEL", e.getMessage());
				e.printStackTrace();
			}
			
			sendProc(
					context,
					jo.toString(),
					"/device/alarm/info",
					SENDTYPE.GET_PUSH_ENABLE,
					new PushEnableParser(),
					null);
		} else { 
			sendResultWithInterface("00004", null);
		}
	}
    
    /**
     * Uses the sendProc overload with an explicit server, so this request goes to
     * Utils.getSmartPushRichServerUrl rather than the default push server URL.
     */
    public void sendConfirmCheckRequest(String msgTag, String deviceId, String time, Context context)
    {
    	if (msgTag != null && deviceId != null && time != null) {
    		
    		JSONObject jo = new JSONObject();
			try {
				
				jo.put("msgTag",msgTag);
				jo.put("deviceId",deviceId);
				jo.put("time",time);
				
			} catch (JSONException e) {
				
				LogWrite.e("MODEL", e.getMessage());
				e.printStackTrace();
			}
			
			sendProc(
					context,
					Utils.getSmartPushRichServerUrl(context),
					jo.toString(),
					"/confirm/check",
					SENDTYPE.CONFIRM_CHECK,
					new GeneralParser(),
					null);
		} else {
			sendResultWithInterface("00004", null);
		}
    }
    
    /**
     * Unlike the other requests, this one bypasses sendProc: it injects no parser, and a
     * non-success reply triggers no re-authentication. Errors of every kind are reported as "001"
     * with a null payload.
     */
    public void sendGetImageFile(String url, Context context)
    {
    	if(url  == null)
		{
    		sendResultWithInterface("00004", null);
    		return;
		}
		
		BPHttpRequest request = new BPHttpRequest();
		HeaderInfo header = new HeaderInfo();
		header.setContentType("application/xml; charset=utf-8");
		header.setCharSet("utf-8");
		header.setAccept("application/json");
		request.setOnResponseListener(new IBPHandler() {
			@Override
			public void handleMessage(BPMessage msg) {
				switch (msg.what) {
		        case 0: {
		        	// BitmapFactory.decodeStream returns null when the stream cannot be decoded,
		        	// so "200" can arrive with a null bitmap.
		        	Bitmap bitmap = BitmapFactory.decodeStream((InputStream) msg.obj);
					sendResultWithInterface("200", bitmap);
		        	break;
		        }
		        case 1: {
					LogWrite.e("MODEL", "ServerModel [sendGetImageFile]"+msg.errorMsg);
					sendResultWithInterface("001", null);
		        	break;
		        }
		        case 2: {
		        	LogWrite.e("MODEL", "ServerModel [sendGetImageFile]"+msg.errorMsg);
		        	sendResultWithInterface("001", null);
		        	break;
		        }
		        default:
		        	LogWrite.e("MODEL", "ServerModel [sendGetImageFile]"+msg.errorMsg);
		        	sendResultWithInterface("001", null);
			        break;
		        }
			}
		});
		request.excute_streamDownload(url, header);
    }
    
	/**
	 * An empty app key is rejected as well as a null one, and "00004" is reported. A "520" reply
	 * to this request re-authenticates but is not sent again.
	 */
	public void sendAuthRequestForLibrary(String appKey, Context context)
	{
		if(appKey==null || appKey.equals("")) 
		{ 
			sendResultWithInterface("00004", null);
		}
		else
		{
			JSONObject jo = new JSONObject();
			try {
				jo.put("appkey", appKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendProc(context, jo.toString(), "/auth/sendAuthClient", SENDTYPE.AUTH_REQUEST_FOR_LIB, new AuthParserForLibrary(), null);
		}
	}
	
	/**
	 * Argument checks and the "00004" report happen in preProcSendIsUseAblePushServiceRequest; a
	 * null result from it means nothing is sent.
	 */
	public void sendIsUseAblePushServiceRequest(String appKey, String authKey, Context context)
	{
		JSONObject jo = preProcSendIsUseAblePushServiceRequest(appKey, authKey, context);
		if(jo != null)
		{
			sendProc(context, jo.toString(), "/device/checkPushType", SENDTYPE.IS_USE_ABLE, new ServiceUseAbleParser(), null);
		}
	}
	
	/**
	 * A null appKey falls back to the one saved in Preferences; an empty string does not. If the
	 * app key or auth key is still null or empty, "00004" is reported and null is returned. The
	 * uniqueId comes from Utils.getCurrentMacAddress rather than from an argument.
	 */
	private JSONObject preProcSendIsUseAblePushServiceRequest(String appKey, String authKey, Context context)
	{
		JSONObject jo = null;
		if(appKey==null)
		{
			appKey = new Preferences(context).getAppKey();
		}
		
		if(appKey==null || appKey.equals("") || authKey==null || authKey.equals("")) 
		{ 
			sendResultWithInterface("00004", null);
		}
		else	
		{
			jo = new JSONObject();
			try {
				jo.put("appkey", appKey);
				jo.put("authKey", authKey);
				jo.put("uniqueId", Utils.getCurrentMacAddress(context));
				jo.put("osVersion", Utils.getOSVersion());
				jo.put("gLoginStatus", Utils.hasGoogleAccount(context));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jo;
	}
	
	/**
	 * The whole JSON string is posted as the single form value "msg". The same map is captured by
	 * the response handler, so reAuth can parse "msg" to rebuild the request.
	 */
	private void sendProc(Context context, String msg, String url, SENDTYPE type, Parser parser, Object param)
	{
		HashMap<String,String> hashValue = new HashMap<String, String>();
        hashValue.put("msg", msg);
        
        HeaderInfo headers = new HeaderInfo();
        headers.setAccept("application/json;");
        headers.setCharSet("UTF-8");
        
		BPHttpRequest request = new BPHttpRequest();
		request.setInjectParser(parser);
		request.setOnResponseListener(setBPHandlerInPushServiceRequest(type, param, hashValue, context));
		// The path is appended to the default server URL, e.g. the base URL plus "/noti/list".
		request.excute_post(Utils.getSmartPushServerUrl(context) + url, hashValue, headers);
	}
	
	/**
	 * Identical to the overload above except that the caller supplies the base URL.
	 */
	private void sendProc(Context context, String server, String msg, String url, SENDTYPE type, Parser parser, Object param)
	{
		HashMap<String,String> hashValue = new HashMap<String, String>();
        hashValue.put("msg", msg);
        
        HeaderInfo headers = new HeaderInfo();
        headers.setAccept("application/json;");
        headers.setCharSet("UTF-8");
        
		BPHttpRequest request = new BPHttpRequest();
		request.setInjectParser(parser);
		request.setOnResponseListener(setBPHandlerInPushServiceRequest(type, param, hashValue, context));
		request.excute_post(server + url, hashValue, headers);
	}
	
	/**
	 * Builds a new handler per request. It captures the tag, the handler parameter and the posted
	 * map, and only case 0 with a non-null code reaches successCommandExcute or the
	 * re-authentication path.
	 */
	private IBPHandler setBPHandlerInPushServiceRequest(final SENDTYPE type, final Object param, 
			final HashMap<String, String> hashValue, final Context context)
	{
		IBPHandler handler = new IBPHandler() {
			@Override
			public void handleMessage(BPMessage msg) {
				switch (msg.what) {
		        case 0: {
		        	// A success message with no parsed object, or with a null code, ends here and
		        	// no listener is called.
		        	if(msg.obj != null && ((PushTo)msg.obj).getCode() != null)
		        	{
		        		// "520": auth key rejected, re-authenticate and resend the request
		        		if(((PushTo)msg.obj).getCode().equals("520"))
		        		{
		        			// The retry counter is shared by every request this instance sends. It
		        			// is reset by any reply other than "520", and when the retries run out
		        			// and "00005" is reported.
		        			if(isExceedReauthCount()==false)
		        			{
		        				mReAuthCount++;
		        				reAuth(type, hashValue, context);
		        			}
		        			else
		        			{
		        				LogWrite.d("REAUTH", "retry auth fail! : retry count="+mReAuthCount);
		        				mReAuthCount = 0;
		        				sendResultWithInterface("00005", msg.errorMsg);
		        			}
		        		}
		        		else
		        		{
		        			mReAuthCount = 0;
		        			successCommandExcute(type, msg, param);	
		        		}
		        	}
		        	break;
		        }
		        // Transport failures report the error text as the payload, and they leave the
		        // re-authentication counter unchanged.
		        case 1: {
		        	sendResultWithInterface("00002", msg.errorMsg);
		        	break;
		        }
		        case 2: {
		        	sendResultWithInterface("00003", msg.errorMsg);
		        	break;
		        }
		        // Any other message code produces no callback at all.
		        default:
			        break;
		        }
			}
		};
		
		return handler;
	}
	
	/**
	 * Delivers the server's own code, which may be a code other than "200". The payload depends on
	 * the tag: the whole PushTo for REGISTRATION, the caller's list or tag for deletes and reads,
	 * null for the ID and mapping-key updates, and getData() for the rest.
	 */
	private void successCommandExcute(SENDTYPE type, BPMessage msg, Object param)
	{
		switch (type) {
	        case REGISTRATION:
	        {
	        	LogWrite.i("MODEL", "reg/resultCode=" + ((PushTo)msg.obj).getCode());
	            sendResultWithInterface(((PushTo)msg.obj).getCode(), (PushTo)msg.obj);
	            break;
	        }
	        case GET_PUSH_LIST:
	        {
	        	LogWrite.i("MODEL", "pushList/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), ((PushTo)msg.obj).getData());
	            break;
	        }
	        case DELETE_PUSH_MESSAGE:
	        {
	        	LogWrite.i("MODEL", "deleteMessage/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), (ArrayList)param);
	            break;
	        }
	        case READ_PUSH_MESSAGE:
	        {
	        	LogWrite.i("MODEL", "readMessage/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), (String)param);
	            break;
	        }
	        case REGISTRATION_IDREQUEST:
	        {
	        	LogWrite.i("MODEL", "reg_userId/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), null);
	            break;
	        }
	        case REGISTRATION_MAPPINGKEYREQUEST:
	        {
	        	LogWrite.i("MODEL", "reg_mappingKey/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), null);
	            break;
	        }
	        case AUTH_REQUEST_FOR_LIB:
	        {
	        	LogWrite.i("MODEL", "auth_lib/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), ((PushTo)msg.obj).getData());
	        	break;
	        }
	        case IS_USE_ABLE:
	        {
	        	LogWrite.i("MODEL", "use able/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), ((PushTo)msg.obj).getData());
	        	break;
	        }
	        case CONFIRM_CHECK:
	        {
	        	LogWrite.i("MODEL", "confirm check/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), ((PushTo)msg.obj).getData());
	        	break;
	        }
	        case PUSH_ENABLE:
	        {
	        	LogWrite.i("MODEL", "push enable/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), ((PushTo)msg.obj).getData());
	        	break;
	        }
	        case GET_PUSH_ENABLE:
	        {
	        	LogWrite.i("MODEL", "get push enable/resultCode=" + ((PushTo)msg.obj).getCode());
	        	sendResultWithInterface(((PushTo)msg.obj).getCode(), ((PushTo)msg.obj).getData());
	        	break;
	        }
	        default:
	        	break;
	    }
	}
	
	/**
	 * Calls listeners in the order they were registered and skips null entries. With none
	 * registered the result is silently dropped.
	 */
	private void sendResultWithInterface(String result, Object obj)
	{
		if( mIserverInterfaces != null && mIserverInterfaces.size()>0)
		{
			for(IPushServerInterface listeners:mIserverInterfaces)
			{
				if(listeners != null)
				{
					listeners.sendResult(result, obj);
				}
			}
		}
	}
	
	/**
	 * Exceeds only above 3. Starting from 0, "520" replies one through four each trigger a
	 * re-authentication, raising the count to 4. A fifth consecutive "520" sees 4 > 3 and reports
	 * "00005".
	 */
	private boolean isExceedReauthCount()
	{
		LogWrite.d("REAUTH", "retry Auth count="+mReAuthCount);
		return (mReAuthCount > 3) ?true:false;
	}
	
	/**
	 * The request is resent only after ReAuthModel reports back. The resend builds a new handler
	 * that shares this instance's counter, which is how repeated "520" replies accumulate.
	 */
	private void reAuth(final SENDTYPE type, final HashMap<String,String> hashValue, final Context context)
	{
		LogWrite.d("REAUTH", "retry auth start");
		ReAuthModel reAuthModel = new ReAuthModel(context, new IPushServerInterface() {
			
			@Override
			public void sendResult(String result, Object obj) 
			{
				JSONObject jo;
				try {
					// A failed re-authentication is forwarded to listeners with ReAuthModel's own
					// code, and the original request is dropped.
					if(!result.equals("200"))
					{
						sendResultWithInterface(result, (String)obj);
					}
					else
					{
						// The stored "msg" value is the exact JSON string that was posted, so its
						// keys match the put calls in the send methods.
						String msg = hashValue.get("msg");
						jo = new JSONObject(msg);
						
				    	switch (type) 
						{
							case GET_PUSH_LIST:
							{
								// The stored appkey, uniqueId and type are reused, while the push
								// type and auth key are read again from DeviceUtil.
								sendGetPushListRequest(jo.get("uniqueId").toString(), jo.get("appkey").toString(), jo.get("type").toString(), DeviceUtil.getPushType(context), DeviceUtil.getAuthKey(context), context);
								break;
							}
							case DELETE_PUSH_MESSAGE:
							{
								JSONArray idxArray = jo.getJSONArray("idx");
								ArrayList<String> idxs = new ArrayList<String>();
								for (int i = 0; i < idxArray.length(); i++)
									idxs.add(idxArray.getString(i));
								sendDeletePushMessageRequest(idxs, context);
								break;
							}
							case READ_PUSH_MESSAGE:
							{
								sendReadPushMessageRequest(jo.get("msgTag").toString(), jo.get("appkey").toString(), jo.get("uniqueId").toString(), DeviceUtil.getPushType(context), DeviceUtil.getAuthKey(context), context);
								break;
							}
							case IS_USE_ABLE:
							{
								sendIsUseAblePushServiceRequest(jo.get("appkey").toString(), DeviceUtil.getAuthKey(context), context);
								break;
							}
							case PUSH_ENABLE:
							{
								// The "uniqueId" and "agreement" keys are present only when
								// sendPushEnableRequest was given non-null values. JSONObject.put
								// with a null value removes the key, so a missing key is resent
								// as null.
								sendPushEnableRequest(DeviceUtil.getAuthKey(context), jo.get("appkey").toString(), getStringOrNull(jo, "uniqueId"), DeviceUtil.getPushType(context), getStringOrNull(jo, "agreement"), context);
								break;
							}
							case GET_PUSH_ENABLE:
							{
								sendgetPushEnableRequest(DeviceUtil.getAuthKey(context), jo.get("appkey").toString(), getStringOrNull(jo, "uniqueId"), DeviceUtil.getPushType(context), context);
								break;
							}
							case REGISTRATION:
							{
								// Unlike most other cases, this resend reuses the stored pushType
								// instead of reading it from DeviceUtil, and it carries no auth
								// key.
								sendRegistrationRequest(jo.get("deviceId").toString(), jo.get("appkey").toString(), jo.get("pushType").toString(), jo.get("uniqueId").toString(), context);
								break;
							}
							case REGISTRATION_IDREQUEST:
							{
								sendRegistrationIdRequest(jo.get("appkey").toString(), jo.get("uniqueId").toString(), getStringOrNull(jo, "userId"), getStringOrNull(jo, "phoneNum"), getStringOrNull(jo, "pushType"), context);
								break;
							}
							case REGISTRATION_MAPPINGKEYREQUEST:
							{
								sendRegistrationMappingKeyRequest(jo.get("appkey").toString(), jo.get("uniqueId").toString(), getStringOrNull(jo, "HPC_NO"), getStringOrNull(jo, "CARD_NO"), getStringOrNull(jo, "pushType"), context);
								break;
							}
							case CONFIRM_CHECK:
							{
								// Calling the public method again means the resend also goes to
								// the rich server URL.
								sendConfirmCheckRequest(jo.get("msgTag").toString(), jo.get("deviceId").toString(), jo.get("time").toString(), context);
								break;
							}
							// AUTH_REQUEST_FOR_LIB is not resent. A "520" for it ends with no
							// result delivered to listeners.
							default:
							{
								break;
							}
						}
					}
				}
				catch (JSONException e) 
				{
					sendResultWithInterface("00004", (String)obj);
				}
			}
			
			
			@Override
			public Object getResponseObject() {
				return null;
			}
			
			@Override
			public String getResponseResult() {
				return null;
			}
		});
		
		// Only starts the request; the callback above runs when ReAuthModel delivers its result.
		reAuthModel.sendAuthRequest();	
	}
	
	/**
	 * JSONObject.isNull is true both for a missing key and for an explicit JSON null, so either
	 * case maps to a Java null.
	 */
	private static String getStringOrNull(JSONObject jo, String key)
	{
		return jo.isNull(key) ? null : jo.opt(key).toString();
	}
}
