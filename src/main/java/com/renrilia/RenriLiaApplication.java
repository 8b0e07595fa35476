package com.renrilia;

import android.webkit.CookieSyncManager;

import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.smartpushmng.notification.config.NotiConfig;
import com.evladex.smartpush.smartpushmng.notification.config.SpConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrilia.gcm.PushMsg;
import com.renrilia.gcm.PushNotificationBuilder;
import com.renrilia.gcm.PushPopupView;
import com.renrilia.gcm.RichView;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.cyviro.insight.application.CyviRoApplication;

/**
 * The app's process: the tracker's application, the push library set up and started with the app's
 * servers and notifications, and the image loader; it holds what the screens share for the process.
 */
public class RenriLiaApplication extends CyviRoApplication {

	/** True until the home screen has opened the happy-day panel once in this process. */
	public static boolean firstOpenApp = true;
	/** The card payment's return, from PaymentRelayActivity to the payment page of PopupActivity. */
	public static String paymentRelayString;
	/** The cities of the store search, each a CityData. */
	public static ArrayList<Object> storeSearchCityList;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CookieSyncManager.createInstance(this);

		SmartPushManager push = SmartPushManager.getInstance();
		// a Happy Order push shows its notification and its popup, which Android shows over the open app
		NotiConfig orderPush = new NotiConfig();
		orderPush.setKey(PushMsg.OptionKey.SERVICE_TYPE);
		orderPush.setValue(PushMsg.OptionValue.HAPPY_ORDER_SERVICE);
		orderPush.setAlarmType(SmartPushManager.ALARM_TYPE_BOSS);
		push.setInfo(new SpConfig.SpNotiConfigBuilder(getString(R.string.push_app_key), getString(R.string.push_sender_id),
				SmartPushManager.ALARM_TYPE_NOTI, this).NotiConfig(Collections.singletonList(orderPush)).build());
		push.setSmartPushServerURL("https://api.relay-host.example:23000", this);
		push.setSmartPushRichServerURL("https://api.relay-host.example:23000", this);
		push.setXmppServerHost("chat.relay-host.example", this);
		push.setXmppServerPort("5222", this);
		push.setNotificationBuilder(new PushNotificationBuilder(IntroActivity.class, RichView.class));
		push.setPopupDialogView(PushPopupView.class);
		push.start(this);
	}
}
