package com.renrilia.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.google.gson.Gson;
import com.renrilia.BarcodeActivity;
import com.renrilia.LoginActivity;
import com.renrilia.MainActivity;
import com.renrilia.MainWebViewActivity;
import com.renrilia.MenuActivity;
import com.renrilia.NoticeWebviewActivity;
import com.renrilia.PopupActivity;
import com.renrilia.R;
import com.renrilia.SubWebViewActivity;
import com.renrilia.data.LoginResponseData;
import com.renrilia.data.UserData;
import com.renrilia.geoFence.geoFenceManager;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestLogin;
import com.renrilia.network.RequestService;
import com.renrilia.refreshCallback;
import com.renrilia.ui.LoadingDialog;
import com.renrilia.util.GpsInfo;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.skt.o2o.client.datamodel.v1.O2OEvent;

/**
 * The base of the app's screens: the app's settings, the loading spinner, the member's log-in and
 * log-out, the moves between screens that several screens make, the points refresh, the hit logs of
 * banners and the shake that opens the membership barcode.
 */
public class CommonActivity extends Activity {

	private static final String HAPPYORDER_URL = "https://order.shop.example/order/";
	private static final String CELECTORY_URL = "https://m.shop.example/spc/jsp/webview/gift/giftRanking.jsp";

	/** Set once the gift mall page has been loaded with the member's log-in in this process. */
	public static boolean IS_LOGIN_CELECTORY = false;

	protected SharedPref pref;
	protected Handler mHandler = new Handler();
	private LoadingDialog loadingDialog;
	private boolean happyShake = true;
	private boolean resumed;
	private long lastShake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new SharedPref(this, "HPC-mobile");
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		updateShakeSensor();
	}

	@Override
	protected void onPause() {
		resumed = false;
		updateShakeSensor();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}

	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(CommonActivity.this);
				}
				if (!isFinishing() && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
	}

	public void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	public void moveLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void moveMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Logs the member in: the server's answer fills the member (LoginManager) and the points and grade
	 * (ServiceManager); listener gets the parsed answer, or the server's code and message.
	 */
	public void startLogin(final String id, final String pw, final IRequestTaskListener listener) {
		RequestLogin request = new RequestLogin();
		request.setRequestTaskListener(new IRequestTaskListener<Object>() {
			@Override
			public void onPreExecute() {
				listener.onPreExecute();
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object data) {
				LoginResponseData response = new Gson().fromJson((String) data, LoginResponseData.class);
				UserData user = LoginManager.getInstance(CommonActivity.this).getUser();
				user.setUserId(id);
				user.setUserPwd(pw);
				user.setUserNo(response.mbrInfo.mbrNo);
				user.setUserName(response.mbrInfo.mbrNm);
				user.setPhoneNumber(response.mbrInfo.hpNo);
				user.setMobileCardNo(response.mbrInfo.cardNo);
				user.setMemberCardProdNo(response.mbrInfo.cardProdCd);
				user.setGrade(response.mbrInfo.mbrGrCd);
				user.setGradeName(response.mbrInfo.mbrGrCdNm);
				user.setMb_point(response.mbrInfo.point);
				user.setMb_haveCpnCnt(response.info.mb_haveCpnCnt);
				user.setMb_samsungpay(response.info.mb_samsungpay);
				user.setMb_smilepay("Y".equals(response.info.mb_samsungpay));
				user.setHPC_AUT(response.info.HPC_AUT);
				ServiceManager service = ServiceManager.getInstance(CommonActivity.this);
				service.setGrade(response.mbrInfo.mbrGrCdNm);
				service.setPoint(response.mbrInfo.point);
				service.setMyCoupon(response.mbrInfo.couponCount);
				pref.putSharedPreference("recommendYn", response.rsp.recommendYn);
				listener.onSuccess(response);
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onError(int errorCode, String errorMessage) {
				listener.onError(errorCode, errorMessage);
			}
		});
		request.execute(this, id, pw, HPCUtil.getVersionName(this), WebSettings.getDefaultUserAgent(this));
	}

	public void clearCookie() {
		CookieManager.getInstance().removeAllCookies(null);
		IS_LOGIN_CELECTORY = false;
	}

	/** Logs the member out: the member, the cookies, the card and the saved auto-login go. */
	public void logout() {
		LoginManager.getInstance(this).logout();
		clearCookie();
		SharedPref.setMobileCardNo(this, "");
		pref.putSharedPreference("autoLogin", false);
	}

	/**
	 * Asks the server again for the member's grade (a log-in with the saved id and password), then
	 * for the points, coupons and the home data, at the last location.
	 */
	public void onStartRefreshTaks(final refreshCallback callback) {
		if (!LoginManager.getInstance(this).isLogin()) {
			requestRefresh(callback);
			return;
		}
		UserData user = LoginManager.getInstance(this).getUser();
		startLogin(user.getUserId(), user.getUserPwd(), new IRequestTaskListener<Object>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(Object data) {
				requestRefresh(callback);
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				callback.onError();
			}
		});
	}

	private void requestRefresh(final refreshCallback callback) {
		RequestService request = new RequestService(this);
		request.setRequestTaskListener(new IRequestTaskListener<Object>() {
			@Override
			public void onPreExecute() {
				Location location = locationGPS();
				if (location != null) {
					SharedPref.setLastGPSLatitude(CommonActivity.this, String.valueOf(location.getLatitude()));
					SharedPref.setLastGPSLongitude(CommonActivity.this, String.valueOf(location.getLongitude()));
				}
			}

			@Override
			public void onSuccess(Object data) {
				callback.onSuccess();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				callback.onError();
			}
		});
		request.execute(this);
	}

	/**
	 * The navigation bar of the screen: its close button closes the screen, its menu button opens the
	 * side menu of a member (a guest logs in first) and shows the mark of new e-cards.
	 */
	public void setGnb() {
		View close = findViewById(R.id.btn_gnb_close);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		View menu = findViewById(R.id.btn_gnb_menu);
		if (menu != null) {
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LoginManager.getInstance(CommonActivity.this).isLogin()) {
						moveOpenMenu();
					} else {
						moveLogin();
					}
				}
			});
		}
		setBadge();
	}

	/** Opens the side menu. */
	public void moveOpenMenu() {
		startActivity(new Intent(this, MenuActivity.class));
	}

	/** Shows the mark of new e-cards (CommonDefine.ISNEW_ECARD) on the screen's menu button. */
	public void setBadge() {
		View badge = findViewById(R.id.gnb_menu_new);
		if (badge != null) {
			badge.setVisibility(CommonDefine.ISNEW_ECARD ? View.VISIBLE : View.GONE);
		}
	}

	public void moveOpenMyCoupon() {
		Intent intent = new Intent(this, SubWebViewActivity.class);
		intent.putExtra(SubWebViewActivity.INTENT_DATA_URL, "http://api.cardsvc.example/mypage/mycoupon/list.spc");
		startActivity(intent);
	}

	public void moveNoticeWebview(String url) {
		Intent intent = new Intent(this, NoticeWebviewActivity.class);
		intent.putExtra(NoticeWebviewActivity.INTENT_DATA_URL, url);
		startActivity(intent);
	}

	/** Opens the page of a check-in event (its metadata is the link) and reports the event as used. */
	public void moveGeoFenceEvent(O2OEvent event) {
		geoFenceManager.reportEvent(this, event);
		Intent intent = new Intent(this, PopupActivity.class);
		intent.putExtra(PopupActivity.INTENT_DATA_URL, event.metaData);
		intent.putExtra(PopupActivity.INTENT_DATA_TYPE, PopupActivity.TYPE_GEOFENCE);
		startActivity(intent);
	}

	public void moveHappyOrder() {
		moveHappyOrder(0, null);
	}

	/** Opens the order service's main page with the member's link, then url if one is given; a guest logs in first. */
	public void moveHappyOrder(int flags, String url) {
		if (!LoginManager.getInstance(this).isLogin()) {
			moveLogin();
			return;
		}
		Intent intent = new Intent(this, MainWebViewActivity.class);
		intent.addFlags(flags);
		intent.putExtra("INTENT_DATA_TYPE", "happyorder");
		intent.putExtra("INTENT_DATA_URL", HAPPYORDER_URL);
		intent.putExtra("INTENT_DATA_PARAM", LoginManager.getInstance(this).getUser().getLinkParam(HAPPYORDER_URL));
		intent.putExtra("INTENT_DATA_REDIRECT_URI", url);
		startActivity(intent);
	}

	/** Opens the gift mall's main page with the member's link, then url; a guest logs in first. */
	public void moveCelectory(int flags, String url) {
		if (!LoginManager.getInstance(this).isLogin()) {
			moveLogin();
			return;
		}
		Intent intent = new Intent(this, MainWebViewActivity.class);
		intent.addFlags(flags);
		intent.putExtra("INTENT_DATA_TYPE", "celectory");
		intent.putExtra("INTENT_DATA_URL", CELECTORY_URL);
		intent.putExtra("INTENT_DATA_PARAM", LoginManager.getInstance(this).getUser().getLinkParam(CELECTORY_URL));
		intent.putExtra("INTENT_DATA_REDIRECT_URI", url);
		startActivity(intent);
	}

	/** Opens the store search (intent); finish also closes this screen. */
	public void moveStoreActivity(Intent intent, boolean finish) {
		startActivity(intent);
		if (finish) {
			finish();
		}
	}

	/** True when the location may be read; else asks for it (request 500). */
	public boolean checkLocationPermission() {
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 500);
		return false;
	}

	public Location locationGPS() {
		return new GpsInfo(this).getLocation();
	}

	/** Tells the page (window.App.getPushStatus) whether the push server sends this device pushes. */
	public void updateHappyOrderPushEnable(final WebView webView) {
		SmartPushManager.getInstance().getPushEnable(new IPushServerInterface() {
			@Override
			public void sendResult(String result, final Object agreement) {
				LogUtil.d("getPushEnable :: " + result + " " + agreement);
				if ("200".equals(result)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:window.App.getPushStatus('" + agreement + "')");
						}
					});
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
		}, this);
	}

	/** Logs a hit on a happy-day (timeline) banner. */
	public void sendHappyDayHitEvent(String idx, String title) {
		LogUtil.d("happy day hit :: " + idx + " " + title);
		RequestService request = new RequestService(this);
		request.setReqeustParamInfo(new String[] { idx });
		request.execute(this, RequestService.SERVICE_HAPPYDAY_HIT);
	}

	/** Logs a hit on a banner of the place where. */
	public void sendBannerHitEvent(String where, String idx, String title) {
		LogUtil.d("banner hit :: " + where + " " + idx + " " + title);
		RequestService request = new RequestService(this);
		request.setReqeustParamInfo(new String[] { where, idx });
		request.execute(this, RequestService.SERVICE_BANNER_HIT);
	}

	/** Turns this screen's shake detector on or off (it runs only while the shake setting is on). */
	public void setHappyShake(boolean on) {
		happyShake = on;
		updateShakeSensor();
	}

	/** A shake opens the membership barcode of a logged-in member. */
	public void onDetectShake() {
		if (LoginManager.getInstance(this).isLogin()) {
			startActivity(new Intent(this, BarcodeActivity.class));
		}
	}

	private void updateShakeSensor() {
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensors.unregisterListener(shakeListener);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (resumed && happyShake && accelerometer != null && pref.getBooleanSharedPreference("shakeOption", false)) {
			sensors.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	private final SensorEventListener shakeListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
			long now = System.currentTimeMillis();
			if (force > 2.5 && now - lastShake > 1000) {
				lastShake = now;
				onDetectShake();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
}
