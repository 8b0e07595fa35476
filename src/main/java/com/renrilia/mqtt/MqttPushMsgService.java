/*
 * A started Android service keeps an MQTT subscription open to a broker whose host and port are
 * read from shared preferences. It turns each arriving message into an app launch, a popup or a
 * notification plus a badge update, then reports receipt over HTTP. Callers use the static action
 * helpers, which send intents that onStart dispatches on. Connection attempts run on a private
 * HandlerThread through mMqttConnectRunnable and are retriggered by a repeating wake-up alarm, by
 * a minute-long poll tied to Bluetooth scan mode, and by connectionLost. An hourly main-thread
 * task fetches a beacon alarm list and may raise a beacon push. The client and the two scheduler
 * flags are static, so they outlive any single service instance.
 */
package com.renrilia.mqtt;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.renrilia.R;
import com.renrilia.common.CommonDefine;
import com.renrilia.mqtt.data.BeaconAlarm;
import com.renrilia.mqtt.data.EBeaconHttpType;
import com.renrilia.popup.BeaconPopupActivity;
import com.renrilia.popup.BeaconWebPopupActivity;
import com.renrilia.util.BeaconPushUtil;
import com.renrilia.util.DateUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("Wakelock")
public class MqttPushMsgService extends Service {
	private final String LOG_TAG = getClass().getSimpleName();
	/**
	 * Milliseconds. It is used only as both the first delay and the repeat interval of the
	 * keep-alive alarm (one minute), not as an MQTT connect option.
	 */
	private static final int MQTT_KEEP_ALIVE = 60000;
	/**
	 * Topic subscribed at QoS 1 after every successful connect.
	 */
	private static final String SUBSCRIBE_MESAGE = "spc_android_message";

	private static final String PARAM_PUSH_POSITION = "position";
	/**
	 * Keys read from the "options" object inside a message; title and info become the notification
	 * extras.
	 */
	private static final String PARAM_PUSH_TITLE = "title";
	private static final String PARAM_PUSH_INFO = "info";
	private static final String PARAM_PUSH_OPTIONS = "options";
	
	// MQTT QoS
	public final static int MQTT_QOS_0 = 0;
	public final static int MQTT_QOS_1 = 1;
	public final static int MQTT_QOS_2 = 2;

	/**
	 * Each static action helper sends one of these actions, and onStart matches them with equals.
	 * Any other or null action only triggers the scheduler setup at the top of onStart.
	 */
	private static final String ACTION_NAME = "com.brave.pushevent.mqttservice";
	private static final String ACTION_START = ACTION_NAME + ".START";
	private static final String ACTION_STOP = ACTION_NAME + ".STOP";
	private static final String ACTION_KEEPALIVE = ACTION_NAME + ".KEEP_ALIVE";
	private static final String ACTION_RECONNECT = ACTION_NAME + ".RECONNECT";
	private static final String ACTION_INIT = ACTION_NAME + ".INIT";

	/**
	 * A message whose options position equals this value only launches the companion app; there is
	 * no popup, notification or badge.
	 */
	private static final int PUSH_POSITION_POS = 3;

	/**
	 * Hour of day that beaconTimeCheck compares with the current hour, so the alarm-list fetch
	 * happens only in hourly runs that fall inside that hour.
	 */
	private static final int PUSH_BEACON_DIALOG_HOUR = 2;
	/**
	 * First delay in milliseconds before retrying after a "full" connect error. It doubles after
	 * each such failure (2000, 4000, 8000...) and returns to this value after a successful
	 * connect.
	 */
	private static final int DEFAULT_FALLBACK_TIME = 2000;
	
	public static final int ERR_INFOSERVER_NOT_CONNECT = 1;
	public static final int ERR_NONE = 0;
	public static final int ERR_NOT_CONNECTION = 2;

	/**
	 * Static, so one listener serves every instance. When it is null, the writeLog calls in
	 * messageArrived and the connectivity receiver are skipped.
	 */
	private static LogCallback mCallback;

	public static void setLogCallback(LogCallback callback) {
		mCallback = callback;
	}

	public static interface LogCallback {
		public void writeLog(String type);
	}

	/**
	 * Matched with contains against the text of the connect exception's message.
	 */
	public static final String MQTT_CONNECTION_BUSY_ERROR_CODE = "6";
	public static final String MQTT_CONNECTION_FULL_ERROR_CODE = "7";

	/**
	 * Static guards so the hourly and minute tasks are posted only once even though onStart runs
	 * on every intent. onDestroy clears them after removing the callbacks.
	 */
	private static boolean bHandlerSetting = false;
	private static boolean bHandlerMqttConnected = false;

	/**
	 * Created lazily by init, messageArrived, the hourly task and onStartConnectioned, always on
	 * the "HPC-mobile" preference file.
	 */
	private SharedPref pref;
	private AlarmManager mAlarmManager;
	/**
	 * Set only when init registers the connectivity receiver, so onDestroy unregisters it only in
	 * that case.
	 */
	private boolean bReceiver;
	private String mBrokerHost;
	private String mPortNum;

	private MqttPushCallback mMqttPushCallback = new MqttPushCallback();

	/**
	 * Static so the static isConnected and actionStart can check it without an instance. It is
	 * built on the first connect attempt and reused after that.
	 */
	private static MqttClient mMqttClient;
	private String mClientId;
	// Runs the broker connection on a thread of its own (see onCreate): connectWithResult blocks
	// until the broker answers or the connection times out.
	private Handler mHandler;
	private int mFallbackTime = DEFAULT_FALLBACK_TIME;
	
	public static boolean NearStoreFind = false;
	public static boolean bprogress = false;

	/**
	 * Runs on mHandler's thread. It creates the client from the stored client id, host and port
	 * only when none exists, passing null persistence. It then connects, handles the busy and full
	 * error codes, and subscribes when connected.
	 */
	private Runnable mMqttConnectRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMqttClient == null) {
				Log.d(LOG_TAG,
						"new MqttClient::::::::::::::::::::::::::::::::::::::::::::::::::::");
				try {
					mClientId = pref.getSharedPreference("clientMacAddress");
					mBrokerHost = pref.getSharedPreference("host");
					mPortNum = pref.getSharedPreference("port");
					mMqttClient = new MqttClient("tcp://" + mBrokerHost + ":"
							+ mPortNum, mClientId, null);
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
			Log.d(LOG_TAG,
					"mMqttConnectRunnable:::::::::::::::::::::::::::::::::::::::::::::::::::");
			MqttConnectOptions connOptions = new MqttConnectOptions();
			// With a clean session the broker drops subscriptions between connections, which is
			// why subscribe runs again after every connect below.
			connOptions.setCleanSession(true);
			connOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
			// Refreshed from the client because a new service instance can reuse the static client
			// while its own mClientId is still unset. mClientId is sent with every success-log
			// request.
			mClientId = mMqttClient.getClientId();
			mMqttClient.setCallback(mMqttPushCallback);

			try {
				mMqttClient.connectWithResult(connOptions);
			} catch (Exception e) {
				LogUtil.d("mMqttClient.connectWithResult exception !!!!!!!");
				e.printStackTrace();
				
				// 서버가 바쁜 경우 접속재시도
				if(e.getMessage().contains(MQTT_CONNECTION_BUSY_ERROR_CODE)) {
					if(!isConnected()) {
						try {
							mMqttClient.disconnect();
						} catch (MqttException e1) {
							e1.printStackTrace();
						}
						mqttActionConnect();
					}
				} else if(e.getMessage().contains(MQTT_CONNECTION_FULL_ERROR_CODE)) {
					// 지연 후 재접속, 대기 시간은 매번 두 배로 늘어남
					mHandler.postDelayed(mMqttConnectRunnable, mFallbackTime);
					Log.d(LOG_TAG, mFallbackTime + "초 뒤 재연결 시도 (code : " + e.getMessage() + ")");
					mFallbackTime = mFallbackTime + mFallbackTime;
				}
			}
			// Checked whether or not connect threw. After the busy path the HTTP fetch is still
			// pending, so this usually takes the retry-log branch.
			if (isConnected()) {
				try {
					mMqttClient.subscribe(SUBSCRIBE_MESAGE, MQTT_QOS_1);
					// Restarts the one-minute keep-alive alarm now that the link is up.
					startKeepAlives();
				} catch (MqttException e) {
					Log.d(LOG_TAG, "connection fail. retry!");

					e.printStackTrace();
				}

				mFallbackTime = DEFAULT_FALLBACK_TIME;
				
				Log.i(LOG_TAG, "success");

				Log.d(LOG_TAG, "mqtt connection 연결 성공   " + mBrokerHost + ":"
						+ mPortNum);
			} else {
				Log.i(LOG_TAG, "connection fail. retry!");
			}
		}
	};

	// PAHO Mqtt CallBack
	private class MqttPushCallback implements MqttCallback {
		@Override
		public void messageArrived(String topic, MqttMessage mqttMessage)
				throws Exception {
			Log.d(LOG_TAG, "- messageArrived()" + topic);
			if (mCallback != null) {
				mCallback.writeLog("push message 도착");
			}
			pref = new SharedPref(getBaseContext(), "HPC-mobile");

			if (mqttMessage != null) {
				// The payload must be a JSON object with message, messageId and options. getString
				// throws on a missing key, and the exception leaves messageArrived, which declares
				// throws Exception.
				JSONObject jsonObj = (JSONObject) new JSONTokener(
						mqttMessage.toString()).nextValue();
				String msg = jsonObj.getString("message");
				String msgId = jsonObj.getString("messageId");

				// getString returns text even when options is a nested object, so it is parsed
				// again to reach position, title and info.
				String data = jsonObj.getString("options");
				JSONObject jsonObj1 = (JSONObject) new JSONTokener(data)
						.nextValue();		

				// position must hold an integer string; anything else throws
				// NumberFormatException.
				int pos = Integer.valueOf(jsonObj1.getString("position"));
				
				Log.d(LOG_TAG, "push Position : " + pos);
				
				if(pos == PUSH_POSITION_POS) {
					excuteApplication();
				} else {
					// The web popup is used when the screen is locked or the companion app's
					// process is running. Otherwise a notification that opens the companion
					// launcher is posted.
					boolean bMain = checkAppLunning();
					if (((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
            		.inKeyguardRestrictedInputMode() || bMain) {
						
						showPopupWebview(msg, msgId);
						BeaconPushUtil.pushPopupEnv(getApplicationContext());
					} else {
						Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);    
		                PackageManager pm = getPackageManager();
		                String packageName = null;
		                String appName = null;
		                // Looks for the companion package's launcher activity. If none is
		                // installed, compName stays null and the intent carries no component.
		                for (ResolveInfo ai : pm.queryIntentActivities(mainIntent, 0)) {
		                	if(ai.activityInfo.packageName.equals(CommonDefine.START_APP_PACKAGENAME)) {
		                		packageName = ai.activityInfo.packageName;
	                    		appName = ai.activityInfo.name;
		                		break;
		                	}
		                }
		                ComponentName compName = (packageName != null) ? new ComponentName(packageName, appName) : null;
						
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setComponent(compName);
						intent.putExtra("beaconNotiTitle", jsonObj1.getString(PARAM_PUSH_TITLE));
						intent.putExtra("beaconNotiContent", jsonObj1.getString(PARAM_PUSH_INFO));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

						BeaconPushUtil.makeNotification(getApplicationContext(), intent);
					}	
					// Runs after both the popup and the notification branch, but not for the
					// launch-only position.
					setBadgeIcon();
				}
				
				Log.d(LOG_TAG, "INDEX_PUSH_SUCCESS:::::::::::::::::::"
						+ mClientId + " / " + msgId);

				// The success log is sent for every parsed message, including the launch-only
				// position. On HONEYCOMB and later, THREAD_POOL_EXECUTOR lets it run in parallel
				// instead of on the serial default executor.
				BeaconHttpManager manager = new BeaconHttpManager(
						getApplicationContext(),
						EBeaconHttpType.HTTP_CALL_API_SUCCESS_LOG);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					manager.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { mClientId, msgId });

				} else {
					manager.execute(new String[] { mClientId, msgId });
				}
			}
		}

		/**
		 * Increments the stored badge count and shows it added to the stored order count. For
		 * example, a stored badge of 2 and an order count of 3 saves 3 and shows 6.
		 */
		private void setBadgeIcon() {
			// 뱃지값 변경
			int beaconBadge = pref.getIntSharedPreference("badgeCount");
			pref.putSharedPreference("badgeCount", ++beaconBadge);
			int orderCount = pref.getIntSharedPreference("orderCount");
			int totalCount = beaconBadge + orderCount;
			IconBadge ib = new IconBadge(getApplicationContext());
			ib.setIconBadge(totalCount);
		}

		@Override
		public void connectionLost(Throwable arg0) {
			Log.d(LOG_TAG, "- connectionLost()");
			Log.e(LOG_TAG, "- ", arg0);
			Log.d(LOG_TAG, "mqtt 서버 연결 끊김");
			if (isOnline() == false) {
				Log.d(LOG_TAG, "연결 재시도 실패");
			} else {
				// 서비스 재접속 시도
				onStartConnectioned();
			}
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken arg0) {
		}
	}

	/**
	 * On a change to a connected network it takes a partial wake lock and releases it at once; it
	 * does not reconnect by itself.
	 */
	private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(LOG_TAG, "Connectivity Changed...");

			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			if (info.isConnected()) {
				if (mCallback != null) {
					mCallback.writeLog("mqtt Connectivity Changed");
				}
				// 프로세스 깨우기
				PowerManager pm = (PowerManager) getSystemService(Service.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"MQTT");
				wl.acquire();

				if (wl != null && wl.isHeld()) {
					wl.release();
				}
			}
		}
	};	

	/**
	 * Compares running process names with the package name, so only the process named exactly
	 * after the package counts.
	 */
	private boolean isRunningProcess(String packageName) {
		final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		boolean isRunning = false;
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo rap : list) {
			if (rap.processName.equals(packageName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Connect attempts block, so they get their own looper thread. onDestroy quits that looper.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread connectThread = new HandlerThread("MqttConnect");
		connectThread.start();
		mHandler = new Handler(connectThread.getLooper());
	}

	/**
	 * The scheduler setup runs on every call before the action dispatch. A null intent only
	 * re-arms the keep-alive alarm, which needs mAlarmManager and is why that is fetched first.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);			
		}

		// 알람 관련 Thread Setting(1시간 간격)
		if (bHandlerSetting == false) {
			Log.d(LOG_TAG, "Thread Mqtt server 알람 스케줄러 시작");
			bHandlerSetting = true;
			// The first hourly run happens 5 s after the service first starts.
			mHandlerMqttSetting.postDelayed(runnableMqttSetting, 5000);
		}

		if (intent == null) {
			startKeepAlives();
		} else {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(ACTION_STOP) == true) {
					stop();
					stopSelf();
				} else if (action.equals(ACTION_START) == true) {
					if (bHandlerMqttConnected == false) {
						Log.d(LOG_TAG, "Thread Mqtt server 재접속 확인 첫 시작");
						bHandlerMqttConnected = true;
						mHandlerMqttConnected.postDelayed(runnableMqttConnected,
								0);
					}
				} else if (action.equals(ACTION_KEEPALIVE) == true) {
					// Fired by the keep-alive alarm every minute. It posts a connect attempt
					// without checking isConnected, unlike the RECONNECT branch.
					onStartConnectioned();
				} else if (action.equals(ACTION_RECONNECT) == true) {
					if (isNetworkAvailable()) {
						reconnectIfNecessary();
					}
				} else if (action.equals(ACTION_INIT) == true) {

					init();
				}
			}
		}
	}

	/**
	 * Only the INIT path registers the connectivity receiver and sets bReceiver. startKeepAlives
	 * needs the alarm manager assigned just above.
	 */
	private void init() {
		pref = new SharedPref(getBaseContext(), "HPC-mobile");

		mAlarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);

		registerReceiver(mConnectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		bReceiver = true;

		startKeepAlives();

		Log.d(LOG_TAG, "mqtt 리시버 및 알람 등록");
	}

	/**
	 * INIT is sent only when the service is not already listed as running, so init and the
	 * receiver registration happen once per service lifetime.
	 */
	public static void startService(Context context) {
		Intent i = new Intent(context, MqttPushMsgService.class);
		boolean isRunning = isServiceRunning(context, "com.renrilia.mqtt.MqttPushMsgService");
		
		if(isRunning == false) {
			i.setAction(ACTION_INIT);
			context.startService(i);	
		}
	}

	/**
	 * Scans every running service reported by ActivityManager and compares the fully qualified
	 * class name.
	 */
	private static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * Skips the START intent when the static client already reports a connection.
	 */
	public static void actionStart(Context context) {
		Intent i = new Intent(context, MqttPushMsgService.class);
		if (isConnected() == false) {
			i.setAction(ACTION_START);
			context.startService(i);
		}
	}

	public static void actionStop(Context context) {
		Intent i = new Intent(context, MqttPushMsgService.class);
		i.setAction(ACTION_STOP);
		context.startService(i);
	}

	public static void actionKeepAlive(Context context) {
		Intent i = new Intent(context, MqttPushMsgService.class);
		i.setAction(ACTION_KEEPALIVE);
		context.startService(i);
	}

	public static void actionReConnect(Context context) {
		Intent i = new Intent(context, MqttPushMsgService.class);
		i.setAction(ACTION_RECONNECT);
		context.startService(i);
	}

	/**
	 * The PendingIntent has the same class, action and request code 0 as the one in
	 * stopKeepAlives, so cancel removes any earlier alarm. setRepeating then first fires 60 s from
	 * now and every 60 s after.
	 */
	private void startKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MqttPushMsgService.class);
		i.setAction(ACTION_KEEPALIVE);

		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		mAlarmManager.cancel(pi);
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System
				.currentTimeMillis()
				+ MQTT_KEEP_ALIVE, MQTT_KEEP_ALIVE, pi);
	}

	/**
	 * Synchronized so overlapping RECONNECT intents check the connection and post an attempt one
	 * at a time.
	 */
	private synchronized void reconnectIfNecessary() {
		if (isConnected() == false) {
			onStartConnectioned();
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	/**
	 * True only when a client exists and Paho reports it connected.
	 */
	public static boolean isConnected() {
		return (mMqttClient != null && mMqttClient.isConnected() == true) ? true
				: false;
	}

	/**
	 * Unlike isNetworkAvailable, it also requires isAvailable on the active network.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Does nothing when not connected. The keep-alive alarm is cancelled only after disconnect
	 * succeeds.
	 */
	private void stop() {
		if (isConnected() == true) {
			try {
				mMqttClient.disconnect();
				Log.d(LOG_TAG, "서비스 중지 성공");

				stopKeepAlives();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MqttPushMsgService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		mAlarmManager.cancel(pi);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Removes the receiver and both main-thread tasks and resets their static flags so a later
	 * instance can start them again. Quitting the connect looper drops any pending connect
	 * runnables.
	 */
	@Override
	public void onDestroy() {
		if (bReceiver) {
			unregisterReceiver(mConnectivityReceiver);
			bReceiver = false;
		}
		if (bHandlerMqttConnected) {
			Log.d(LOG_TAG, "Thread Mqtt server 재접속 확인 종료(블루투스 ON)");
			mHandlerMqttConnected.removeCallbacks(runnableMqttConnected);
			bHandlerMqttConnected = false;
		}
		mHandlerMqttSetting.removeCallbacks(runnableMqttSetting);
		bHandlerSetting = false;

		stop();
		stopSelf();
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	/**
	 * mqtt 서버 재접속 시도 1분 단위
	 */
	private Handler mHandlerMqttConnected = new Handler();
	/**
	 * Once a minute it reconnects only when Bluetooth is on, in connectable-discoverable scan
	 * mode, and the client is not connected. It reposts itself every 60,000 ms in all cases.
	 */
	private Runnable runnableMqttConnected = new Runnable() {
		@Override
		public void run() {
			Log.d(LOG_TAG, "Thread Mqtt server 재접속 확인");

			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
				// 블루투스가 켜져 있고 검색 가능 모드인 경우에만 재접속
				int scanmode = bluetoothAdapter.getScanMode();

				if (scanmode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE
						&& isConnected() == false) {
					onStartConnectioned();
					Log.d(LOG_TAG, "Thread Mqtt server 재접속 실행(블루투스 ON)");
				}
			}
			mHandlerMqttConnected.postDelayed(runnableMqttConnected, 1000 * 60);
		}
	};
	/**
	 * Created without a looper, so it binds to the thread that builds the service, the main
	 * thread.
	 */
	private Handler mHandlerMqttSetting = new Handler();
	/**
	 * During hour PUSH_BEACON_DIALOG_HOUR it starts an async alarm-list fetch whose callback
	 * stores beaconBean later. The check below therefore uses the bean from an earlier fetch and
	 * is skipped until one has arrived. It reposts every 3,600,000 ms.
	 */
	private Runnable runnableMqttSetting = new Runnable() {
		@Override
		public void run() {
			if (pref == null) {
				pref = new SharedPref(getBaseContext(), "HPC-mobile");
			}

			if (beaconTimeCheck(PUSH_BEACON_DIALOG_HOUR)) {

				BeaconHttpManager manager = new BeaconHttpManager(
						getApplicationContext(),
						EBeaconHttpType.HTTP_ACTION_ALARM_LIST);

				manager.setAlarmCallback(beaconAlarmCallback);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					manager.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] {});

				} else {
					manager.execute(new String[] {});
				}
				manager.setBeaconSendInfo(true);
				
			}
			// A beacon push needs useAlarm equal to 0, a schedule entry for the current weekday
			// and hour, and beaconValidate passing.
			if(beaconBean != null && beaconBean.getUseAlarm() == 0) {
				beaconBean.generateMap();
				Map<String, List<String>> paramMap = beaconBean.getMap();

				if(validatePush(paramMap) && beaconValidate()) {
					makeBeaconPush();
				}
			}

			mHandlerMqttSetting.postDelayed(runnableMqttSetting,
					1000 * 60 * 60);
		}
	};

	private BeaconAlarm beaconBean;

	/**
	 * Keeps the bean from the latest finished alarm-list request for the hourly task to read.
	 */
	private BeaconHttpManager.BeaconAlarmCallback beaconAlarmCallback = new BeaconHttpManager.BeaconAlarmCallback() {

		@Override
		public void finish(BeaconAlarm bean) {
			beaconBean = bean;
		}
	};

	/**
	 * With a stored host and port it posts a connect attempt directly. Otherwise it fetches server
	 * info over HTTP first and connects when that request finishes.
	 */
	private void onStartConnectioned() {
		if (pref == null) {
			pref = new SharedPref(getBaseContext(), "HPC-mobile");
		}
		mBrokerHost = pref.getSharedPreference("host");
		mPortNum = pref.getSharedPreference("port");

		if (StringUtils.isEmptyOrWhiteSpace(mBrokerHost) == false
				&& StringUtils.isEmptyOrWhiteSpace(mPortNum) == false) {
			mHandler.post(mMqttConnectRunnable);
		} else {
			// 여기서 mqtt 서버 정보를 가져온다.
			mqttActionConnect();
		}
	}

	/**
	 * The finish callback posts the connect runnable back onto the connect thread, not the
	 * AsyncTask thread, so attempts stay serialized.
	 */
	private void mqttActionConnect() {
		BeaconHttpManager manager = new BeaconHttpManager(
				getApplicationContext(),
				EBeaconHttpType.HTTP_CALL_API_CONNECT);

		manager.setCallback(new BeaconHttpManager.BeaconCallback() {

			@Override
			public void finish() {
				mHandler.post(mMqttConnectRunnable);
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			manager.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {});

		} else {
			manager.execute(new String[] {});
		}
	}

	private void showPopupWebview(String msg, String msgId) {
		Intent intent = new Intent(this, BeaconWebPopupActivity.class);
		// NEW_TASK is needed to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("message", msg);
		intent.putExtra("messageId", msgId);
		startActivity(intent);
	}

	/**
	 * Launches the companion app only when it is installed and its process is not running; if it
	 * is already running, nothing happens.
	 */
	private void excuteApplication() {
		ResolveInfo resolveInfo = getInstallInfo();
		if(resolveInfo != null) {
			String packageName = resolveInfo.activityInfo.packageName;
			String activityName = resolveInfo.activityInfo.name;
			boolean bRunning = isRunningProcess(packageName);
			if(!bRunning) {
				ComponentName compName = new ComponentName(packageName,
						activityName);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(compName);
				startActivity(intent);
			}
		} else {
			Log.d(LOG_TAG, "not install package");
			Log.d(LOG_TAG, "실행할 어플 설치되지 않음");
		}

	}

	/**
	 * Returns the first launcher activity of the companion package, or null when it is not
	 * installed.
	 */
	private ResolveInfo getInstallInfo() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);    
        PackageManager pm = getPackageManager();
        List<ResolveInfo> applist =  pm.queryIntentActivities(mainIntent, 0);
        
        ResolveInfo ret = null;
        
        for(ResolveInfo ri : applist) {
        	if(ri.activityInfo.packageName.equals(CommonDefine.START_APP_PACKAGENAME)) {
        		ret = ri;
        		break;
        	}
        }

		return ret;
	}

	private void makeBeaconPush() {
		// The "launcher" condition result picks between an immediate dialog and a background
		// notification.
		boolean isPopup = BeaconPushUtil.checkAppCondition(getApplicationContext(), "launcher");

		if (isPopup) { //dialog
			BeaconPushUtil.pushPopupEnv(getApplicationContext());
			showBeaconDialog();

		} else { // 백그라운드
			//Notification Alert 추가
			Intent intent = new Intent(getBaseContext(),
					BeaconPopupActivity.class);

			intent.putExtra("beaconMessage", beaconBean.getAlarmMessage());
			intent.putExtra("beaconNotiTitle", getString(R.string.beacon_dialog_title));
			intent.putExtra("beaconNotiContent", beaconBean.getAlarmMessage());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			
			BeaconPushUtil.makeNotification(getApplicationContext(), intent);
		}
	}

	private void showBeaconDialog() {

		Intent callIntent = new Intent(getBaseContext(),
				BeaconPopupActivity.class);

		callIntent.putExtra("beaconMessage", beaconBean.getAlarmMessage());
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		callIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		getBaseContext().startActivity(callIntent);

	}

	/**
	 * paramMap maps a weekday string to hour strings. For example, with key "3" holding
	 * ["9","14"], a call on weekday 3 at hour 14 returns true. A missing weekday or a null list
	 * returns false.
	 */
	private boolean validatePush(Map<String, List<String>> paramMap) {
		boolean result = false;
		Date curDate = DateUtil.getCurrentDate();
		String dateKey = String.valueOf(DateUtil.getDayOfWeek(curDate));
		String hourKey = String.valueOf(DateUtil.getHourOfDate(curDate));

		if (paramMap.containsKey(dateKey)) {
			List<String> selectList = paramMap.get(dateKey);

			if (selectList != null) {
				for (String hour : selectList) {
					if (hourKey.equalsIgnoreCase(hour)) {
						result = true;

					}
				}
			}
		}

		return result;
	}

	private int getCurrentHour() {

		Date curDate = DateUtil.getCurrentDate();
		int currentHour = DateUtil.getHourOfDate(curDate);
		return currentHour;
	}

	/**
	 * True only when the current hour equals value. With value 2, any run from 2:00 to 2:59
	 * passes.
	 */
	private boolean beaconTimeCheck(int value) {
		boolean result = false;

		int currentHour = getCurrentHour();
		if (value == currentHour) {
			result = true;
		}
		return result;
	}
	
	/**
	 * False only when both the stored useScanMode flag and the beacon-push setting are true; any
	 * other combination returns true.
	 */
	private boolean beaconValidate() {
		boolean result = false;

		boolean useBeacon = SharedPref.getBeaconPush(getApplicationContext(),
				true);
		boolean isDiscoverable = pref.getBooleanSharedPreference("useScanMode", false);
		if(!isDiscoverable || !useBeacon) {
			result = true;
		}

		return result;
	}

	/**
	 * True only when the companion app is installed and a process named after its package is
	 * running.
	 */
	private boolean checkAppLunning() {
    	boolean result = false;
    	String packageName = "";
    	ResolveInfo resolveInfo = getInstallInfo();
    	if(resolveInfo != null) {
    		packageName = resolveInfo.activityInfo.packageName;
    		boolean isRunning = isRunningProcess(packageName);
    		if(isRunning) {
    			result = true;
    		}
    	}
    	return result;
    }
}
