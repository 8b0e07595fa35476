/*
 * The version check, its update page, auto-login and the login queue are chained through callbacks
 * so that each outcome, success or failure, ends in moveNext. moveNext carries the push or link
 * extras and the login state to the home screen and closes this screen.
 */
package com.renrilia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.renrilia.common.CommonActivity;
import com.renrilia.gcm.RichView;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestService;
import com.renrilia.quavifen.TrafficManager;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;

/**
 * The launcher: checks the app's version (an update shows its page first), logs in again with the
 * saved id and password when auto-login is on, then opens the home screen with what it needs to know.
 */
public class IntroActivity extends CommonActivity {

	/**
	 * Any result of the update page, whatever its result code, goes on to auto-login.
	 */
	private static final int REQUEST_UPDATE_POPUP = 100;
	/** The extras of a push or a link that the home screen acts on. */
	private static final String[] PASSED_EXTRAS = { MainActivity.INTENT_DATA_KAKAO_LINK, "pushType", "pushUrl",
			"order_type", "order_url", RichView.ORDER_TITLE, "params", "seq" };

	/**
	 * Set when the queue was left by the user, so the home screen can know it.
	 */
	private boolean quavifenCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		((TextView) findViewById(R.id.tv_intro_version)).setText(HPCUtil.getVersionName(this));

		RequestService request = new RequestService(this);
		request.setConnectionTimeout(RequestService.REQUEST_APP_VERSION_TIMEOUT);
		request.setRequestTaskListener(new IRequestTaskListener<Object>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(Object data) {
				// An empty update link means no update page is due.
				String updateUrl = ServiceManager.getInstance(IntroActivity.this).getUpdatePopupInfo();
				if (TextUtils.isEmpty(updateUrl)) {
					autoLogin();
				} else {
					Intent intent = new Intent(IntroActivity.this, NoticeWebviewActivity.class);
					intent.putExtra(NoticeWebviewActivity.INTENT_DATA_URL, updateUrl);
					startActivityForResult(intent, REQUEST_UPDATE_POPUP);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// A failed version check does not hold the user; auto-login goes on.
				autoLogin();
			}
		});
		request.execute(this, RequestService.SERVICE_APP_VERSION_CHECK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_UPDATE_POPUP) {
			autoLogin();
		}
	}

	/** With auto-login on and a saved id and password, logs in through the login queue, then goes on. */
	private void autoLogin() {
		final String id = SharedPref.getUserID(this);
		final String pw = SharedPref.getUserPW(this);
		// Already logged in, auto-login off, or a missing id or password all skip the queue and
		// the login.
		if (LoginManager.getInstance(this).isLogin() || !pref.getBooleanSharedPreference("autoLogin", false)
				|| StringUtils.isEmpty(id) || StringUtils.isEmpty(pw)) {
			moveNext();
			return;
		}
		// The login passes through the traffic queue under the action applogin_new before the
		// login request is sent.
		new TrafficManager(this, "applogin_new").excute(new TrafficManager.ResultListener() {
			@Override
			public void onSuccess(String actionId) {
				login(id, pw);
			}

			@Override
			public void onFail(String code) {
				// Answers containing Success or TsErrorNoAction still log in; every other code
				// goes on logged out.
				if (code.contains("Success") || code.contains("TsErrorNoAction")) {
					login(id, pw);
				} else {
					quavifenCancel = code.contains("UserStop");
					moveNext();
				}
			}
		});
	}

	private void login(String id, String pw) {
		startLogin(id, pw, new IRequestTaskListener<Object>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(Object data) {
				// Success or failure of the login both go on; the home screen reads the outcome
				// from LoginManager.
				moveNext();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				moveNext();
			}
		});
	}

	private void moveNext() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle extras = getIntent().getExtras();
		for (String key : PASSED_EXTRAS) {
			if (extras != null && extras.containsKey(key)) {
				// Only the listed keys are copied, each read as a string.
				intent.putExtra(key, extras.getString(key));
			}
		}
		intent.putExtra(MainActivity.INTENT_DATA_FROME_INTRO, true);
		intent.putExtra("INTENT_KEY_LOGIN_FLAG", LoginManager.getInstance(this).isLogin());
		intent.putExtra(MainActivity.INTENT_DATA_QUAVIFEN_CANCEL, quavifenCancel);
		intent.putExtra(MainActivity.INTENT_DATA_REQUEST_SERVICE, true);
		startActivity(intent);
		// Finished so that going back from the home screen does not return here.
		finish();
	}
}
