/*
 * Builds and posts a status-bar notification for a received push intent. notify decides whether an
 * image must be fetched first: with an "img" extra it downloads the image asynchronously and posts
 * from the download callback; otherwise it posts at once. The app-supplied INotificationBuilder
 * held by SmartPushManager chooses the text, icon and intent, falling back to the intent's "msg"
 * extra. The notification id comes from a NotificationFormater chosen by the stored format name at
 * construction, so a format change only affects instances created afterwards.
 */
package com.evladex.smartpush.smartpushmng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evladex.smartpush.servermodel.ServerModel;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.notification.NotiFormat;
import com.evladex.smartpush.smartpushmng.notification.NotificationFormater;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.Utils;
import com.evladex.smartpush.view.INotificationBuilder;

import java.util.HashMap;
import java.util.Set;

public class NotiManager {
	private NotificationManager mgr;
	private Context mCtx;
	/**
	 * Id of the last posted notification, replaced by the formatter before each post.
	 */
	private int notiNum = 1;
	NotificationFormater nf;
	/**
	 * Static request-code counter shared by all instances, so each rich PendingIntent gets its own
	 * code and does not match an earlier one.
	 */
	private static int num = 1;

	public NotiManager(Context context) {
		this.mCtx = context;
		mgr = (NotificationManager) mCtx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Preferences preferences = new Preferences(context);
		String notiFormatName = preferences.getNotiFormatName();
		this.nf = NotiFormat.getNotificationFormater(notiFormatName);
	}

	/**
	 * Notification 생성
	 */
	private Notification getNotification(Intent intent, Bitmap bitmap) {
		DeviceEffectManager deviceManager = new DeviceEffectManager(mCtx);
		Notification noti = makeNotification(intent, bitmap);
		// The sound and vibration run after building, whether or not a notification was produced.
		deviceManager.setDeviceEffect();
		return noti;
	}

	// title = 기본 text
	private Notification makeNotification(Intent intent, Bitmap bitmap) {
		LogWrite.d("NOTI","NotiManager [makeNotification] makeNotification start");
		HashMap<String, String> extras = makeValues(intent);
		String type = intent.getStringExtra("type");
		long when = System.currentTimeMillis();
		INotificationBuilder notifacationBuilder = SmartPushManager
				.getInstance().getNotificationBuilder();
		Notification noti = null; 
		PendingIntent pendingIntent = null;
		String notiMessage = null;
		String notiRichMessage = null;
		// Without a registered builder, no notification is built and null is returned.
		if (notifacationBuilder == null) {
			LogWrite.d("NOTI","NotiManager [makeNotification] notifacationBuilder is null");
			return null;
		} else {
			notiMessage = notifacationBuilder.messageText(type, extras, mCtx);
			if(notiMessage == null ){
				notiMessage =intent.getStringExtra("msg");
			}
			notiRichMessage = notifacationBuilder.titleText(type, extras, mCtx);
			if (notiRichMessage == null){
				// The title fallback is the first 15 characters of msg: a 20-character message
				// becomes its first 15 characters, and a 10-character one is used whole.
				if(intent.getStringExtra("msg").length() > 15){
					notiRichMessage = intent.getStringExtra("msg").substring(0, 15);
				}else{
					notiRichMessage = intent.getStringExtra("msg");
				}
			}

			// builder에서 notification 객체를 왔으면
			noti = notifacationBuilder.notification(type, extras, bitmap, mCtx);
			// When the builder supplies no Notification, one is made from its icon and message
			// text with its normal PendingIntent; otherwise the builder's own contentIntent is
			// kept.
			if (noti == null) {
				// null이면 builder의 title과 apis
				noti = new Notification(notifacationBuilder.notiIcon(),
						notiMessage, when);
				pendingIntent = notifacationBuilder.normalPushPendingIntent(
						type, extras, mCtx);
			} else {
				pendingIntent = noti.contentIntent;
			}

		}
		
		if(type != null){
			// Rich pushes reopen this same intent in the builder's rich view, replacing any
			// PendingIntent chosen above.
			if(type.equals("rich")){
				intent.setClass(mCtx, notifacationBuilder.richView());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	pendingIntent = PendingIntent.getActivity(mCtx, num, intent, PendingIntent.FLAG_ONE_SHOT);
		    	num++;
			}
		}
		if(pendingIntent != null){
			noti.contentIntent = pendingIntent;
		}
		noti.setLatestEventInfo(mCtx, notiRichMessage, notiMessage,	pendingIntent);
		// Auto-cancel removes the notification once the user taps it.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		return noti;
	}

	private HashMap<String, String> makeValues(Intent intent) {
		HashMap<String, String> extras = new HashMap<String, String>();
		// Copies every extra key; values that are not Strings come back as null from
		// getStringExtra.
		Set<String> keys = intent.getExtras().keySet();
		for (String key : keys) {
			extras.put(key, intent.getStringExtra(key));
		}
		return extras;
	}

	/**
	 * Notification 생성 후 표시
	 */
	private void notifyToView(Intent intent, Bitmap bitmap) {
		Notification noti = getNotification(intent, bitmap);
		if(noti == null){
			LogWrite.d("NOTI", "NotiManager/notify noti is null");
		}else{
			LogWrite.d("NOTI", "NotiManager/notify getNotification Success");
			// The formatter picks the id before posting and is called again through
			// afterGetNotinum only after the post.
			notiNum = nf.getNotiNum(intent, mCtx);
			mgr.notify(notiNum, noti);
			nf.afterGetNotinum(mCtx);
		}
	}
	//////////////////////////////////////////////////////////
	// Rich Push시 이미지 다운로드
	//////////////////////////////////////////////////////////
	private void downloadImageFile(Intent intent, String url, Context context) {
		ServerModel smDownload = new ServerModel();
		smDownload.setOnServerInterface(getLibrarySetImageDownloadInterface(intent));
		smDownload.sendGetImageFile(url, context);
	}
	

	/******************************************************
	 * 이미지 다운로드 callback interface
	 ******************************************************/
	private IPushServerInterface getLibrarySetImageDownloadInterface(Intent intent) {
		final Intent iint = intent;
		IPushServerInterface libraryGetPushListInterface = new IPushServerInterface() {
			
			@Override
			public void sendResult(String result, Object obj) {
				Bitmap bm = null;
				// Only a "200" result uses obj as the image; on any other result the notification
				// is still shown, without a picture.
				if (result.equals("200")) {
					// 성공시
					bm = (Bitmap) obj;
				}
				notifyToView(iint, bm);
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
		return libraryGetPushListInterface;
	}
	
	
	public void notify(Intent intent) {

		String imageFileName = intent.getStringExtra("img");// IMG태그
		if (imageFileName != null) {
			// 이미지 다운로드 처리등 리치푸시 기능 수행.(이미지 다운로드 처리)
			String url = Utils.getSmartPushRichServerUrl(mCtx) + "/file/image/?img=" + imageFileName;
			downloadImageFile(intent, url, mCtx);
		} else {
			// 푸시 (이미지푸시 처리X)
			notifyToView(intent, null);
		}
	}

	public void cancleAll() {
		mgr.cancelAll();
		// After all posted notifications are removed, the formatter's cancleNotiNum is called with
		// the same context.
		nf.cancleNotiNum(mCtx);
	}

}
