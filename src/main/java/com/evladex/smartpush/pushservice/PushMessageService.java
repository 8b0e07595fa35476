/*
 * Runs a background Android service that collects app keys and broadcast actions from cooperating
 * apps. It waits until at least one app is known, then opens an XMPP connection and passes each
 * incoming headline message to the matching app by broadcast. The map of gathered apps is shared
 * by the receiver callbacks, the waiting thread, the packet listener and the retry callback, and
 * each of them locks on the service instance to use it. Each handled message is answered to its
 * sender with a result code. An answer that fails to send is stored in an external database and
 * resent when the connector asks for a retry.
 */
package com.evladex.smartpush.pushservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evladex.smartpush.localmodel.DataDao;
import com.evladex.smartpush.pushservice.xmpp.XmppConnector;
import com.evladex.smartpush.pushservice.xmpp.XmppConnectorListener;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageService extends Service {
	private static final String SERVICE_CLASS_NAME = "com.evladex.smartpush.pushservice.PushMessageService";

	private static final String TAG = "PushMessageService";
	/**
	 * @fields : XMPP 메세지를 수신 할시 응답완료 상태 값
	 */
	public static final String XMPP_MESSAGE_SUCCESS = "200";

	/**
	 * @fields : XMPP메세지를 수신 할시 APP이 삭제된 상태 값 
	 */
	public static final String XMPP_MESSAGE_FAIL = "600";

	/**
	 * Maps each app key to the broadcast action used to deliver that app's messages. It stays null
	 * until the first gather reply arrives, and every access locks on the service.
	 */
	private HashMap<String, String> mGateherAppHashMap;
	
	private boolean mRegisterBroadcastReceiver = false;

	/**
	 * Makes the GCM type-change broadcast in stopServiceProc go out at most once per service
	 * instance, however many apps ask to stop.
	 */
	private boolean mIsServiceStoping = false;

	/**
	 * Set in onDestroy under the service lock; volatile so the waiting thread's loop condition
	 * sees it without taking the lock.
	 */
	private volatile boolean mDestroyed = false;
	
	private XmppConnector mXmppConnector;

	private ExternalDbController mExternalDbController;

	public static final String RESPONSE_OK ="ok";
	public static final String RESPONSE_FAIL ="fail";

	/**
	 * Milliseconds the waiting thread sleeps between checks of the gathered map.
	 */
	public static final int WAIT_APP_DATA_TIME = 1000;

	/**
	 * The connector calls back here: stopService ends the service, and retryReturnMessage resends
	 * stored answers for every gathered app.
	 */
	private XmppConnectorListener mXmppConnectorListener = new XmppConnectorListener() {
		@Override
		public void stopService() {
			stopSelf();
		}
		@Override
		public void retryReturnMessage() {
			// Copies the map under the lock so the database and network work below runs without
			// holding the service monitor.
			HashMap<String, String> apps = null;
			synchronized (PushMessageService.this) {
				if (mGateherAppHashMap != null) apps = new HashMap<String, String>(mGateherAppHashMap);
			}
			if (apps != null) {
				Set<String> keySet = apps.keySet();
				for (String key : keySet) {
					String action = apps.get(key);
					if (action != null && !action.equals("")) {
						ArrayList<DataDao.DataTo> resendDatas = mExternalDbController.getRetryReturnMessageFromExternalDb(action);
						
						for (DataDao.DataTo dataTo : resendDatas) {
							String result = reSendFailXmppMessage(dataTo.getToId(), dataTo.getMessage(), dataTo.getMsgTag());
							// A successful resend marks the stored row as done; a failed one
							// increments that row's count instead.
							if (result.equals(RESPONSE_OK)) {
								mExternalDbController.updateToExternalDbFailXmppMessageToSuccess(action, dataTo.getMsgTag());	
							} else if (result.equals(RESPONSE_FAIL)) {
								mExternalDbController.updateToExternalDbFailXmppMessageCount(action, dataTo.getMsgTag());
							}
						}
					}
				}
			}
			
		}
	};

	private BroadcastMessageListener mBroadCastMessageListener = new BroadcastMessageListener() {
		@Override
		public void sendBroadCastMessage(int command, Object obj, String packageName) {
			// Command 1 flags a network change on the connector, 2 records obj's string as an app
			// key for packageName, 3 treats obj as the stop Intent, and 4 asks the connector to
			// reconnect.
			switch (command) {
			case 1 :
				synchronized (PushMessageService.this) {
					// 네트워크 상태가 변경되었을때 처리 
					mXmppConnector.setNetworkChangeState(true);	
				}
				break;
				
			case 2 :
				// 모아지는 앱정보를 해시맵에 저장한다.
				setAppDataToHashMap(obj.toString(), packageName);
				break;
				
			case 3 :	
				synchronized (PushMessageService.this) {
					// 등록된 앱이없으면 서비스를 stop한다.
					stopServiceProc((Intent)obj);	
				}
				break;	
			case 4 :
				mXmppConnector.sendXmppReconnect();
				
			default:
				break;
			}
		}
	};
	private PacketListener mXmppHeadLineListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			Message message = (Message)packet;
			LogWrite.d(TAG, "mXmppHeadLineListener message.body="+message.getBody());
			JSONObject xmppMessage = null;
			try {
				// If the body is not JSON, xmppMessage stays null, so the lookup below throws
				// NullPointerException, which is logged and no answer is sent.
				xmppMessage = new JSONObject(message.getBody());
			} catch (JSONException e) {
				LogWrite.e(TAG, "mXmppHeadLineListener(getBody) JSONException "+e.getMessage());
			}

			try {
				boolean isInstallApp;
				String action = null;
				synchronized (PushMessageService.this) {
					// The key check and the action read share one lock so a concurrent removal
					// cannot fall between them.
					isInstallApp = mGateherAppHashMap.containsKey(xmppMessage.get("appkey"));
					if (isInstallApp) {
						action = mGateherAppHashMap.get(xmppMessage.get("appkey")).toString();
					}
				}
				String dataPack = xmppMessage.getString("msgTag").toString();
				if (isInstallApp) { 
					// Duplicates are detected by msgTag in the external database and are not
					// rebroadcast, but the 200 answer is still sent for them.
					if (!isAlreadyReceiveMessage(action, dataPack)) {
						sendBroadcastMessageToApp(xmppMessage, action);
					} else {
						LogWrite.e(TAG, "already received message!");
					}
					sendReceived(packet.getProperty("receiver").toString(), message.getBody(), dataPack, XMPP_MESSAGE_SUCCESS, action);
				} else {
					LogWrite.e(TAG, "deleted app!");
					// For an unknown app key the 600 answer goes out directly; unlike
					// sendReceived, a failure here is not stored and drops into the generic catch.
					sendXmppMessage(packet.getProperty("receiver").toString(), message.getBody(), dataPack, XMPP_MESSAGE_FAIL);
				}
			} catch(JSONException e) {
				LogWrite.e(TAG, "mXmppHeadLineListener JSONException "+e.getMessage());
			} catch(NullPointerException e) {
				LogWrite.e(TAG, "mXmppHeadLineListener error/appkey is null NullPointerException "+e.getMessage());
			} catch(Exception e) { 
				LogWrite.e(TAG, e.getMessage());
				e.printStackTrace();
			}
			
		}
	};

	// 서비스 중복 방지 
	@Override
	public void onCreate() {
		super.onCreate();
		if (isDuplicatedService()) {
			stopSelf();
		}
		// The receiver is registered before the gather request goes out, so replies to that
		// request can be received.
		registBroadCastReceiver();
		sendBroadcastFromServiceToApp();
		mExternalDbController = new ExternalDbController(this);
		mXmppConnector = new XmppConnector(this);
		mXmppConnector.setOnXmppConnectorListner(mXmppConnectorListener);
		waitAppInfo();
	}
	
	
	private boolean isDuplicatedService() {
		ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// The running-services list includes this instance, so a count of 1 is normal and 2 or
		// more means another copy is already running.
		int pushServiceCount = 0;
		for (ActivityManager.RunningServiceInfo i : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (SERVICE_CLASS_NAME.equals(i.service.getClassName())) {
				pushServiceCount++;
				LogWrite.i("setAppDataToHashMap", "service already running." );

			}
		}
		if (pushServiceCount >= 2) {
			return true;
		}
		return false;
	}
	
	/**
	 * Polls once per second until some app has registered or the service is destroyed, then starts
	 * XMPP. It runs on its own thread so onCreate returns at once.
	 */
	private void waitAppInfo() {
		Thread waitAppInfoTread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!mDestroyed) {
					synchronized (PushMessageService.this) {
						if (mGateherAppHashMap != null && mGateherAppHashMap.size() > 0) {
							break;
						}
					}
					try {
						Thread.sleep(WAIT_APP_DATA_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// mDestroyed is checked under the same lock onDestroy uses, so startXmpp cannot
				// start after onDestroy has set the flag.
				synchronized (PushMessageService.this) {
					if (!mDestroyed) {
						startXmpp();
					}
				}
			}
		});
		waitAppInfoTread.start();
	}
	

	private void startXmpp() {
		mXmppConnector.startXmppConnection(mXmppHeadLineListener);
	}
	
	
	
	private void registBroadCastReceiver() {
		if (!mRegisterBroadcastReceiver) {
			IntentFilter filter = new IntentFilter(ServiceStarter.BROADCAST_FROM_APP);
			// 네트워크 변경 감지
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction(ServiceStarter.BROADCAST_RETRY_CONNECT);
			
			mBReceiver = new BroadCastReceiverFromAppToService();
			mBReceiver.setOnBroadcastMessageListener(mBroadCastMessageListener);
			// Only senders holding the permission formed from this package name plus
			// BROADCAST_PERMISSION can deliver to this receiver; the flag prevents a second
			// registration.
			registerReceiver(mBReceiver, filter, getPackageName() + ServiceStarter.BROADCAST_PERMISSION, null);
			mRegisterBroadcastReceiver = true;
		}

	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	
	 @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 // Each start request asks apps again for their info, so apps that start later are added
		 // to the map.
		 sendBroadcastFromServiceToApp();
		 return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mBReceiver);
		mRegisterBroadcastReceiver = false;
		// Setting the flag under the lock makes a waiting thread that has not yet started XMPP
		// skip it.
		synchronized (this) {
			mDestroyed = true;
		}
		mXmppConnector.stopXmppConnection();
		mXmppConnector.destroy();
		LogWrite.i(TAG, "onDestroy()");
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private BroadCastReceiverFromAppToService mBReceiver;

	private void sendBroadcastFromServiceToApp() {
		Intent intent = new Intent();
		intent.setAction(ServiceStarter.BROADCAST_FROM_SERVICE);
		/*[Gather_App , 외부앱의 정보를 수집한다.] */
		intent.putExtra(ServiceStarter.BROADCAST_COMMAND_TYPE, ServiceStarter.COMMAND_GATHER_APP_RETURN);
		sendBroadcast(intent);
		LogWrite.i(TAG, "gather app info broadcast send from service");
	}

	/**
	 * @param appKey
	 * @param packageName
	 * 앱 키와 패키지명을 해시맵에 저장한다.
	 */
	private synchronized void setAppDataToHashMap(String appKey,String packageName) {
		// The map is created lazily here, so a null map means no gather reply has arrived yet. A
		// repeated key keeps its first action.
		if (mGateherAppHashMap == null) { 
			mGateherAppHashMap = new HashMap<String, String>();
		} 
		if (!mGateherAppHashMap.containsKey(appKey)) {
			mGateherAppHashMap.put(appKey, packageName);
			LogWrite.i(TAG, "insert hashMap packageName ="+packageName);
		} else {
			LogWrite.i(TAG, "already insert hashMap packageName ="+packageName);
		}
		LogWrite.i(TAG, "setAppDataToHashMap hashMapSize="+mGateherAppHashMap.size());
	}

	
	/**
	 * 해당앱 GCM등록 삭제 처리를 진행한다. 
	 * @param intent
	 */
	private void stopServiceProc(Intent intent) {
		LogWrite.i(TAG, "stopServiceProc");
		if (!mIsServiceStoping) {
			LogWrite.i(TAG, "broadcast call");
			mIsServiceStoping = true;
			Intent intentForCommand = new Intent();
			intentForCommand.setAction(ServiceStarter.BROADCAST_FROM_SERVICE);
			// 지금 중인 앱이 gcm typeChange 노티한다.
			intentForCommand.putExtra(ServiceStarter.BROADCAST_COMMAND_TYPE, ServiceStarter.COMMAND_COMMAND_GCM_TYPE_CHANGE);
			sendBroadcast(intentForCommand);
		}
		// Example: with two apps registered, one stop request leaves a size of 1 and the service
		// keeps running; the second leaves 0 and the service calls stopSelf.
		String removeAppKey = intent.getStringExtra(ServiceStarter.DATA_APP_KEY);
		if (mGateherAppHashMap == null) {
			return;
		}
		mGateherAppHashMap.remove(removeAppKey);
		LogWrite.i(TAG, "app count ::["+mGateherAppHashMap.size()+"]"+"["+removeAppKey+"]");
		if (mGateherAppHashMap.isEmpty()) {
			stopSelf();
			LogWrite.i(TAG, "stop self!!!!");
		}
	}

	private boolean isAlreadyReceiveMessage(String action, String msgTag) {
		return mExternalDbController.getIsReceiveMessageFromExternalDb(action, msgTag);
	}
	
	/**
	 * @param xmppMessage
	 * @param action
	 * xmpp 메세지를 수신 했을때 처리 
	 */
    private void sendBroadcastMessageToApp(JSONObject xmppMessage, String action){
		try {
			Intent intent = new Intent();
			@SuppressWarnings("unchecked")
			Iterator<String> resultValue = xmppMessage.keys();
			while(resultValue.hasNext()) {
				String eliment = resultValue.next();
				try {
					intent.putExtra(eliment, xmppMessage.getString(eliment));
				} catch (JSONException e) {
					LogWrite.e(TAG, "handleMessage JSONException "+e.getMessage());

				}
			}
			
			LogWrite.i(TAG, "handleMessage action="+action +"/xmppMessage broadcast send!!");
			intent.setAction(action);
			intent.putExtra(ServiceStarter.BROADCAST_COMMAND_TYPE, ServiceStarter.COMMAND_XMPP_MESSAGE);
			// Delivered only to receivers holding the package-scoped permission.
			sendBroadcast(intent, getPackageName() + ServiceStarter.BROADCAST_PERMISSION);
		} catch (Exception e) {
			LogWrite.e(TAG, "handleMessage exception="+e.getMessage());
		}
	}
	
	/**
	 * If the send fails and the body and tag are both non-empty, the answer is stored under action
	 * and msgTag with the id from Preferences as recipient, so retryReturnMessage can resend it
	 * later.
	 */
	private void sendReceived(String toJID, String msgBody,String msgTag, String resultCode ,String action) throws JSONException   {
		try {
			sendXmppMessage(toJID, msgBody, msgTag,resultCode);
		}catch(Exception e) {
			//메시지 전송 실패 했을경우 DB에 메시지를 적재한다. 
			if (msgBody != null && !msgBody.equals("") && msgTag != null && !msgTag.equals("")) {
				String toId = new Preferences(this).getDummyId();
				DataDao.DataTo dataTo = new DataDao.DataTo();
				dataTo.setMessage(msgBody);
				dataTo.setMsgTag(msgTag);
				dataTo.setToId(toId);
				dataTo.setCreate(new Date().getTime());
				mExternalDbController.insertPushMessageCheckDuplicateMessage(this, dataTo, action);
			}
		}
	}
	
	private void sendXmppMessage(String toJID , String msgBody, String msgTag, String resultCode) throws Exception {
		// The body repeats the received message and the result code travels as a message property.
		Message message = new Message(toJID, Message.Type.chat);
		message.setBody(msgBody);
		message.setProperty("resultCode", resultCode);
		mXmppConnector.sendXmppMessage(message);
	}
	
	/**
	 * Returns RESPONSE_OK or RESPONSE_FAIL instead of throwing, so the retry loop can update each
	 * stored row.
	 */
	private String reSendFailXmppMessage(String toJID, String msgBody, String msgTag) {
		LogWrite.i(TAG, "resendFailXmppMessage :: toJID="+toJID +" ,msgBody="+msgBody + " ,msgTag");
		String result = RESPONSE_FAIL;
		try {
			sendXmppMessage(toJID, msgBody, msgTag, XMPP_MESSAGE_SUCCESS);
			result = RESPONSE_OK;
		}catch(Exception e) {
			//무시한다.
		}
		return result;
	}
	


}
