/*
 * A settings screen that loads the user's notification and location preferences from the server,
 * shows them as switches and radio buttons, and sends each change back. onCreate binds the views
 * and restores the local-only options (auto login and shake). It reflects the social-login state
 * and asks requestConfigData for the server values. Those values reach the widgets through the
 * check…Option methods, which set each widget's state before attaching its listener. Each change
 * listener detaches the linked listeners, updates dependent widgets, reattaches them and sends one
 * parameter map; requestConfigData also applies the local side effects for push, beacon and
 * geofence. Results from the push library reach the UI thread through mUIHandler, and NFC state is
 * refreshed on every resume.
 */
package com.renrilia;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.renrilia.common.CommonActivity;
import com.renrilia.data.ConfigurationData;
import com.renrilia.gcm.IPopconManager;
import com.renrilia.geoFence.geoFenceManager;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.mqtt.BeaconHttpManager;
import com.renrilia.mqtt.MqttPushMsgService;
import com.renrilia.mqtt.data.BeaconAlarm;
import com.renrilia.mqtt.data.EBeaconHttpType;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.network.RequestConfiguration;
import com.renrilia.sns.SnSManager;
import com.renrilia.ui.AlertMessage;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;

import java.util.HashMap;

public class SettingActivity extends CommonActivity {

	TextView textview_setting_version;          //버전정보
	ToggleButton togglebtn_setting_auto_login; //자동로그인
	ToggleButton togglebtn_setting_shake;	   //쉐이크
	RelativeLayout relative_setting_nfc_parent; //nfc
	View view_setting_nfc_line;					//nfc
	Button btn_setting_nfc; 					//nfc
	TextView textview_setting_nfc_state; 		//nfc
	TextView textview_setting_logout;			//로그아웃
	RelativeLayout relative_setting_member_leave; //회원탈퇴
	RadioGroup radiogroup_setting_push_agree;	  //광고푸시수신동의
	RadioButton radiobutton_setting_push_agree_y;
	RadioButton radiobutton_setting_push_agree_n;
	ToggleButton togglebtn_setting_event_push;	//이벤트, 프로모션 푸시 수신동의
	ToggleButton togglebtn_setting_push;		//PUSH 알림
	Button togglebtn_setting_facebook;			//Setting SNS facebook
	Button togglebtn_setting_twitter;			//Setting SNS Twitter
	ToggleButton togglebtn_setting_beacon_push;   //비콘 푸시 사용여부
	RadioGroup radiogroup_setting_location_agree; //위치 정보 사용 동의
	RadioButton radiobutton_setting_location_agree_y;
	RadioButton radiobutton_setting_location_agree_n;
	Button btn_setting_location_agree_clause;	  //위치정보 약관
	RadioGroup radiogroup_setting_skt_location_agree; //위치 정보 사용 동의 교통
	RadioButton radiobutton_setting_skt_location_agree_y;
	RadioButton radiobutton_setting_skt_location_agree_n;
	Button btn_setting_skt_location_agree_clause;	  //SKT Location 약관

	ToggleButton togglebtn_setting_location;	  //이동중위치기반수신거부

	/**
	 * Push library singleton, set in init; it is used both to read the event-push state and to
	 * write it when eventpushuseyn changes.
	 */
	private SmartPushManager mSmartPushManager;   //PUSH 설정

	/**
	 * Shared SnSManager instance, set in init, used for the Facebook and Twitter login and logout
	 * calls.
	 */
	SnSManager SnsManager; 						  //SnS
	/**
	 * Created in init. It is started when beacon push is turned on, and stopped when beacon push
	 * is turned off or the user logs out.
	 */
	private IPopconManager yapManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before the check methods below, because they all read the view fields that
		// init assigns.
		setContentView(R.layout.activity_setting);

		/* 화면에 대한 초기화 및 리스너 설정(Listener도 초기화에 포함된다.)*/
		init();
		/* auto Login Check */
		checkAutoLoginOption();
		/* shake Check */
		checkShakeOption();
		/* SNS checkSNS */
		checkSns();
		/* 서버 Configuration 데이터 요청 */
		requestConfigData(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// NFC is checked here rather than in onCreate, so that returning from the system NFC
		// settings screen shows the new ON/OFF state.
		checkNFCState();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/* SNS 체크 */
	private void checkSns() {
		/* 페이스북 클릭 */
		togglebtn_setting_facebook.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's selected state stands for "logged in". When it is not selected a
				// click starts login; when it is selected, the click asks to confirm logout with
				// dialog type 100.
				if (!togglebtn_setting_facebook.isSelected()) {
					/* 페이스북 로그인 */
					SnsManager.Facebook_Login(SettingActivity.this,facebookListener);
					LogUtil.d("페이스북 로그인");
				} else {
					/* 페이스북 로그인아웃 */
					showDialogLogout(getString(R.string.dialog_sns_messgae09),100);
					LogUtil.d("페이스북 로그인아웃");
				}
			}
		});
		/* 트위터 클릭 */
		togglebtn_setting_twitter.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same selected-means-logged-in rule as Facebook; logout goes through
				// dialog type 101.
				if(!togglebtn_setting_twitter.isSelected()){
					/* 트위터 로그인 */
				LogUtil.d("트위터 로그인");
				showLoading();
				SnsManager.Twitter_Login(SettingActivity.this, twitterListener);
				hideLoading();
			}else{
					/* 트위터 로그아웃 */
				LogUtil.d("트위터 로그아웃");
				showDialogLogout(getString(R.string.dialog_sns_messgae10),101);
			}
			}
		});
	}

	/* 변수 초기화 와 리스너 설정 */
	private void init() {
		textview_setting_version = (TextView) findViewById(R.id.textview_setting_version);
		togglebtn_setting_auto_login = (ToggleButton) findViewById(R.id.togglebtn_setting_auto_login);
		togglebtn_setting_shake = (ToggleButton) findViewById(R.id.togglebtn_setting_shake);
		relative_setting_nfc_parent = (RelativeLayout) findViewById(R.id.relative_setting_nfc_parent);
		view_setting_nfc_line = findViewById(R.id.view_setting_nfc_line);
		btn_setting_nfc = (Button) findViewById(R.id.btn_setting_nfc);
		textview_setting_nfc_state = (TextView) findViewById(R.id.textview_setting_nfc_state);
		textview_setting_logout = (TextView) findViewById(R.id.textview_setting_logout);
		relative_setting_member_leave = (RelativeLayout) findViewById(R.id.relative_setting_member_leave);
		togglebtn_setting_event_push = (ToggleButton) findViewById(R.id.togglebtn_setting_event_push);
		togglebtn_setting_push = (ToggleButton) findViewById(R.id.togglebtn_setting_push);
		radiogroup_setting_push_agree = (RadioGroup) findViewById(R.id.radiogroup_setting_push_agree);
		radiobutton_setting_push_agree_y = (RadioButton) findViewById(R.id.radiobutton_setting_push_agree_y);
		radiobutton_setting_push_agree_n = (RadioButton) findViewById(R.id.radiobutton_setting_push_agree_n);
		togglebtn_setting_beacon_push = (ToggleButton) findViewById(R.id.togglebtn_setting_beacon_push);
		radiogroup_setting_location_agree = (RadioGroup) findViewById(R.id.radiogroup_setting_location_agree);
		radiobutton_setting_location_agree_y = (RadioButton) findViewById(R.id.radiobutton_setting_location_agree_y);
		radiobutton_setting_location_agree_n = (RadioButton) findViewById(R.id.radiobutton_setting_location_agree_n);
		btn_setting_location_agree_clause = (Button) findViewById(R.id.btn_setting_location_agree_clause);
		radiogroup_setting_skt_location_agree = (RadioGroup) findViewById(R.id.radiogroup_setting_skt_location_agree);
		radiobutton_setting_skt_location_agree_y = (RadioButton) findViewById(R.id.radiobutton_setting_skt_location_agree_y);
		radiobutton_setting_skt_location_agree_n = (RadioButton) findViewById(R.id.radiobutton_setting_skt_location_agree_n);
		btn_setting_skt_location_agree_clause = (Button) findViewById(R.id.btn_setting_skt_location_agree_clause);
		togglebtn_setting_location = (ToggleButton) findViewById(R.id.togglebtn_setting_location);

		togglebtn_setting_facebook = (Button) findViewById(R.id.togglebtn_setting_facebook);
		togglebtn_setting_twitter = (Button) findViewById(R.id.togglebtn_setting_twitter);

		// These five views share mOnClickListener, which tells them apart by view id.
		textview_setting_logout.setOnClickListener(mOnClickListener);
		relative_setting_member_leave.setOnClickListener(mOnClickListener);
		btn_setting_nfc.setOnClickListener(mOnClickListener);
		btn_setting_location_agree_clause.setOnClickListener(mOnClickListener);
		btn_setting_skt_location_agree_clause.setOnClickListener(mOnClickListener);
		SnsManager = SnSManager.getInstance(this);		//SnS
		/* 버전정보 설정 */
		String version = HPCUtil.getVersionName(this);
		if (!TextUtils.isEmpty(version)) {
			textview_setting_version.setText(String.format("V %s", version));
		}
		yapManager = new IPopconManager(this);
		/* PUSH 수신 설정 조회 */
		mSmartPushManager = SmartPushManager.getInstance();
		// Asynchronous read of the current push setting. The answer arrives in
		// iPushGetPushEnableInterface and is posted to mUIHandler, which sets the event-push
		// toggle.
		mSmartPushManager.getPushEnable(iPushGetPushEnableInterface,SettingActivity.this);

		// The initial button selection comes from the stored social-login state, before the user
		// clicks anything.
		UpdateFacebook();
		UpdateTwitter();

	}

	/* NFC 상태확인 */
	private void checkNFCState() {
		try {
			// NFC 지원여부 확인
			NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
			// A null default adapter means the device has no NFC, so both the row and its divider
			// line are hidden.
			if (adapter == null) {
				relative_setting_nfc_parent.setVisibility(View.GONE);
				view_setting_nfc_line.setVisibility(View.GONE);
			} else {
				// NFC 상태 체크
				boolean isNFC = adapter.isEnabled();
				LogUtil.e("isNFC :: "+isNFC);
				textview_setting_nfc_state.setText(isNFC ? "ON" : "OFF");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 자동로그인 설정 및 클랙 리스너 설정 */
	private void checkAutoLoginOption() {
		// The key "autoLogin" is read with no explicit default.
		boolean autoLogin = pref.getBooleanSharedPreference("autoLogin");
		if (autoLogin) {
			togglebtn_setting_auto_login.setChecked(true);
		} else {
			togglebtn_setting_auto_login.setChecked(false);
		}
		togglebtn_setting_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is written to the preference at once; this option is never sent to
				// the server.
				buttonView.setChecked(isChecked);
				pref.putSharedPreference("autoLogin", isChecked);
			}
		});
	}

	/* 쉐킷 설정 및 클랙 리스너 설정 */
	private void checkShakeOption() {
		// The shake option defaults to off when it has never been saved.
		boolean shake = pref.getBooleanSharedPreference(
				"shakeOption", false);
		if (shake) {
			togglebtn_setting_shake.setChecked(true);
		} else {
			togglebtn_setting_shake.setChecked(false);
		}
		togglebtn_setting_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.setChecked(isChecked);
				pref.putSharedPreference("shakeOption", isChecked);
			}
		});
	}

	/* PUSH 동의 설정 및 클랙 리스너 설정 */
	private void checkPushUseOption(boolean isUse) {
		togglebtn_setting_push.setChecked(isUse);
		// The listener is attached only after setChecked, so putting the server value on screen
		// does not send a change request back.
		togglebtn_setting_push.setOnCheckedChangeListener(pushUseChangeListener);
	}

	/* 광고 PUSH 동의 설정 및 클랙 리스너 설정 */
	private void checkPushAgreeOption(boolean isAgree) {
		// Only one radio button is checked, and the group keeps the other cleared; the group
		// listener is attached afterwards for the same reason as in checkPushUseOption.
		if (isAgree)
			radiobutton_setting_push_agree_y.setChecked(true);
		else
			radiobutton_setting_push_agree_n.setChecked(true);
		radiogroup_setting_push_agree.setOnCheckedChangeListener(pushAgreeChangeListener);
	}

	/* 이벤트 PUSH 수신동의 체크 및 변경 이벤트 리스너 */
	private void checkEventPushOption(boolean isUse) {
		// Reads the push-agree radio, which checkPushAgreeOption has just set in the load
		// sequence. If the group shows "N", event push is shown off whatever the server said.
		boolean isPushAgree = (radiogroup_setting_push_agree.getCheckedRadioButtonId() == R.id.radiobutton_setting_push_agree_n) ? false
				: true;
		// 광고 PUSH 미 수신동의일 때는 이벤트 및 푸시 수신 비활성화
		if (!isPushAgree) {
			isUse = false;
		}
		togglebtn_setting_event_push.setChecked(isUse);
		togglebtn_setting_event_push.setOnCheckedChangeListener(eventPushUseChangeListener);
	}



	/* 블루투스 사용여부 체크 및 변경 이벤트 리스너 */
	private void checkBluetoothOption(boolean isUse) {
		if (radiogroup_setting_push_agree.getCheckedRadioButtonId() == R.id.radiobutton_setting_push_agree_n) {
			// 광고 PUSH 미 수신동의일 때는 비콘  수신 비활성화
			togglebtn_setting_beacon_push.setChecked(false);
		} else if (radiogroup_setting_location_agree.getCheckedRadioButtonId() == R.id.radiobutton_setting_location_agree_n) {
			// 광고 위치 미 수신동의일 때는 비콘  수신 비활성화
			togglebtn_setting_beacon_push.setChecked(false);
		} else {
			togglebtn_setting_beacon_push.setChecked(isUse);
		}
		// Saves the server's beacon flag to SharedPref so code that reads it locally sees the same
		// value.
		SharedPref.setBeaconPush(SettingActivity.this, isUse);
		togglebtn_setting_beacon_push.setChecked(isUse);
		togglebtn_setting_beacon_push.setOnCheckedChangeListener(beaconPushUseChangeListener);
	}

	/* 위치정보 수신동의 여부 체크 및 변경 이벤트 리스너 */
	private void checkLocationAgreeOption(boolean isAgree) {
		// The general and the second location-agree groups always show the same choice.
		if (isAgree){
			radiobutton_setting_location_agree_y.setChecked(true);
			radiobutton_setting_skt_location_agree_y.setChecked(true);
		}else{
			radiobutton_setting_location_agree_n.setChecked(true);
			radiobutton_setting_skt_location_agree_n.setChecked(true);
		}
		// Both groups share one listener, which keeps them mirrored when either is changed.
		radiogroup_setting_location_agree.setOnCheckedChangeListener(locationAgreeChangeListener);
		radiogroup_setting_skt_location_agree.setOnCheckedChangeListener(locationAgreeChangeListener);
	}

	/* 이동중에 위치기반수신거부 체크 및 변경 이벤트 리스너 */
	private void checkLocationUseOption(boolean isUse) {
		togglebtn_setting_location.setChecked(isUse);
		togglebtn_setting_location.setOnCheckedChangeListener(locationUseChangeListener);
	}

	/* 세팅 각 버튼 클릭 리스터 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				/* NFC Setting */
				case R.id.btn_setting_nfc: {
					// On API 17 and above the NFC settings page opens directly; older versions
					// open the general wireless settings.
					if (android.os.Build.VERSION.SDK_INT > 16) {
						startActivity(new Intent(
								Settings.ACTION_NFC_SETTINGS));
					} else {
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
				}
				break;
				/* 로그아웃 */
				case R.id.textview_setting_logout: {
					AlertDialog.Builder alert = new AlertDialog.Builder(SettingActivity.this);
					alert.setMessage("스마일카드 APP을 로그아웃 하시겠습니까?");
					alert.setPositiveButton(getString(R.string.str_ok),	new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							/* yapManager 정보 삭제*/
							if(yapManager != null){
								// The beacon component is stopped before logout so it does not
								// keep running for the logged-out user.
								yapManager.stop();
							}
							logout();
							Intent intent = new Intent(SettingActivity.this,
									MainActivity.class);
							// CLEAR_TOP brings back an existing MainActivity and drops the screens
							// above it. Below API 21, CLEAR_WHEN_TASK_RESET is added as well.
							if (android.os.Build.VERSION.SDK_INT >= 21) {
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							} else {
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							}
							// The saved "recommendYn" value is passed on to MainActivity.
							intent.putExtra("recommendYn", pref.getSharedPreference("recommendYn")); //친구추천 여부
							startActivity(intent);
							finish();
						}
					});

					alert.setNegativeButton(getString(R.string.ecard_photo_select_cancel), null);

					alert.show();
				}
				break;
				/* 회원탈퇴 */
				case R.id.relative_setting_member_leave: {
					// Membership withdrawal is handled outside the app, through an "OUTLINK" move
					// event.
					HPCUtil.moveEvent(SettingActivity.this, "OUTLINK", "http://m.site.naver.com/0gxtU");
				}
				break;

				case R.id.btn_setting_location_agree_clause: {
					// Opens the location-terms page in PopupActivity. The second clause button
					// below does the same with a different page.
					Intent intent = new Intent(SettingActivity.this, PopupActivity.class);
					intent.putExtra("INTENT_DATA_URL", "http://api.smilecard.example/common/serviceClause/view.spc?page=4");
					intent.putExtra("INTENT_DATA_TYPE", "TYPE_LOCATION_AGREEMENT");
					startActivity(intent);
				}
				break;

				case R.id.btn_setting_skt_location_agree_clause: {
					Intent intent = new Intent(SettingActivity.this, PopupActivity.class);
					intent.putExtra("INTENT_DATA_URL", "http://api.smilecard.example/common/serviceClause/view.spc?page=9");
					intent.putExtra("INTENT_DATA_TYPE", "TYPE_LOCATION_AGREEMENT");
					startActivity(intent);
				}
				break;

				default:
					break;
			}
		}
	};

	/* PUSH 동의 변경 리스너 */
	CompoundButton.OnCheckedChangeListener pushUseChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			HashMap<String, String> param = new HashMap<String, String>();
			// All linked listeners are detached first, so the cascade of setChecked calls below
			// does not start their own requests; only one combined request is sent.
			removeListener();
			if(isChecked){
				radiobutton_setting_push_agree_y.setChecked(true);
				radiobutton_setting_location_agree_y.setChecked(true);
				radiobutton_setting_skt_location_agree_y.setChecked(true);
				togglebtn_setting_event_push.setChecked(true);
				togglebtn_setting_beacon_push.setChecked(true);
				togglebtn_setting_location.setChecked(true);
				// Turning push on also turns on marketing, location agreement, event, beacon and
				// location-use, and sends "Y" for each of them.
				param.put("marketingpushagreeyn", "Y");
				param.put("locationagreeyn", "Y");
				param.put("eventpushuseyn", "Y");
				param.put("beaconpushuseyn", "Y");
				param.put("locationuseyn", "Y");
			} else{
				togglebtn_setting_event_push.setChecked(false);
				togglebtn_setting_beacon_push.setChecked(false);
				togglebtn_setting_location.setChecked(false);
				param.put("eventpushuseyn", "N");
				param.put("beaconpushuseyn", "N");
				param.put("locationuseyn", "N");
			}
			setListener();
			// pushuseyn is always sent. For example, switching off sends eventpushuseyn,
			// beaconpushuseyn and locationuseyn as "N" plus pushuseyn "N".
			param.put("pushuseyn", isChecked ? "Y" : "N");
			requestConfigData(param);
		}
	};

	/* 광고 PUSH 동의 변경 리스너 */
	RadioGroup.OnCheckedChangeListener pushAgreeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 광고 PUSH 수신 동의여부 판단
			String marketingpushagreeyn = "";
			HashMap<String,String> param = new HashMap<String,String>();
			// Choosing "Y" sends only marketingpushagreeyn; the dependent toggles are not switched
			// on.
			if(checkedId == R.id.radiobutton_setting_push_agree_y){
				marketingpushagreeyn = "Y";
			}else{
				marketingpushagreeyn = "N";
				// Withdrawing marketing consent also turns off event and beacon push, with the
				// listeners detached so just this one request is sent, carrying all three flags.
				removeListener();
				togglebtn_setting_event_push.setChecked(false);
				togglebtn_setting_beacon_push.setChecked(false);
				setListener();
				param.put("eventpushuseyn", "N");
				param.put("beaconpushuseyn","N");
			}
			param.put("marketingpushagreeyn", marketingpushagreeyn);
			requestConfigData(param);
		}
	};

	/* 이벤트, 프로모션 수신 동의 변경 리스너 */
	CompoundButton.OnCheckedChangeListener eventPushUseChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			/* 이벤트, 프로모션 푸시 수신여부 판단 */
			if(!togglebtn_setting_push.isChecked() && isChecked){
				showAlert("‘PUSH 알림’을 활성화하셔야 합니다.");
				removeListener();
				togglebtn_setting_event_push.setChecked(false);
				setListener();
			}else{
				HashMap<String,String> param = new HashMap<String,String>();
				if(isChecked){
					// Turning event push on implies marketing consent. The radio is set with
					// listeners detached, so pushAgreeChangeListener doesn't send a second
					// request.
					removeListener();
					radiobutton_setting_push_agree_y.setChecked(true);
					setListener();
					param.put("marketingpushagreeyn", "Y");
				}
				// The toggle already holds isChecked, so this call doesn't change its state.
				togglebtn_setting_event_push.setChecked(isChecked);
				param.put("eventpushuseyn", isChecked ? "Y" : "N");
				requestConfigData(param);
			}
		}
	};

	/* 비콘 수신 동의 변경 리스너 */
	CompoundButton.OnCheckedChangeListener beaconPushUseChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			/* 비콘 수신여부 판단 */
			if(!togglebtn_setting_push.isChecked() && isChecked){
				showAlert("‘PUSH 알림’을 활성화하셔야 합니다.");
				removeListener();
				togglebtn_setting_beacon_push.setChecked(false);
				setListener();
			}else {
				HashMap<String, String> param = new HashMap<String, String>();
				// Turning beacon push on implies marketing consent and both location agreements,
				// so all of them are set and sent in the same request.
				if (isChecked) {
					param.put("marketingpushagreeyn", "Y");
					param.put("locationagreeyn", "Y");
					param.put("locationusesktyn", "Y");
					removeListener();
					radiobutton_setting_push_agree_y.setChecked(true);
					radiobutton_setting_location_agree_y.setChecked(true);
					radiobutton_setting_skt_location_agree_y.setChecked(true);
					setListener();
				}
				togglebtn_setting_beacon_push.setChecked(isChecked);
				param.put("beaconpushuseyn", isChecked ? "Y" : "N");
				requestConfigData(param);
			}
		}
	};

	/* 위치정보 수신동의 변경 리스너 */
	RadioGroup.OnCheckedChangeListener locationAgreeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 위치정보 사용동의, 미 동의에 따른 부가조치
			String  locationagreeyn = "";
			HashMap<String,String> param = new HashMap<String,String>();
			removeListener();
			// A "Y" from either group counts as agreement, and both groups are set to match.
			if(checkedId == R.id.radiobutton_setting_location_agree_y || checkedId == R.id.radiobutton_setting_skt_location_agree_y){
				radiobutton_setting_location_agree_y.setChecked(true);
				radiobutton_setting_skt_location_agree_y.setChecked(true);
				locationagreeyn = "Y";
			}else{
				locationagreeyn = "N";
				togglebtn_setting_beacon_push.setChecked(false);
				togglebtn_setting_location.setChecked(false);
				radiobutton_setting_location_agree_n.setChecked(true);
				radiobutton_setting_skt_location_agree_n.setChecked(true);
				param.put("beaconpushuseyn","N");
				param.put("locationuseyn","N");
			}
			setListener();
			param.put("locationagreeyn",locationagreeyn);
			requestConfigData(param);
		}
	};

	/* 이동중 위치기반 수신거부 */
	CompoundButton.OnCheckedChangeListener locationUseChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			HashMap<String,String> param = new HashMap<String,String>();
			// If location is refused and the user turns location-use on, agreement is granted in
			// the same request and both radio groups are set to "Y".
			if(radiogroup_setting_location_agree.getCheckedRadioButtonId() == R.id.radiobutton_setting_location_agree_n){
				if(isChecked) {
					param.put("locationagreeyn","Y");
					param.put("locationusesktyn", "Y");
					removeListener();
					radiobutton_setting_skt_location_agree_y.setChecked(true);
					radiobutton_setting_location_agree_y.setChecked(true);
					setListener();
				}
			}

			buttonView.setChecked(isChecked);

			// locationuseyn is always sent. The agreement flags are added only in the case above.
			param.put("locationuseyn",isChecked ? "Y" : "N");
			requestConfigData(param);
		}
	};

	/**
	 * Detaches every listener whose handler changes other widgets or sends a request. Each call
	 * must be paired with setListener, or later user changes are no longer sent.
	 */
	public void removeListener(){
		togglebtn_setting_push.setOnCheckedChangeListener(null);
		radiogroup_setting_push_agree.setOnCheckedChangeListener(null);
		togglebtn_setting_event_push.setOnCheckedChangeListener(null);
		togglebtn_setting_beacon_push.setOnCheckedChangeListener(null);
		radiogroup_setting_location_agree.setOnCheckedChangeListener(null);
		radiogroup_setting_skt_location_agree.setOnCheckedChangeListener(null);
		togglebtn_setting_location.setOnCheckedChangeListener(null);
	}

	/**
	 * Reattaches the listeners that removeListener cleared. The skt group shares
	 * locationAgreeChangeListener with the general location group.
	 */
	public void  setListener(){
		togglebtn_setting_push.setOnCheckedChangeListener(pushUseChangeListener);
		radiogroup_setting_push_agree.setOnCheckedChangeListener(pushAgreeChangeListener);
		togglebtn_setting_event_push.setOnCheckedChangeListener(eventPushUseChangeListener);
		togglebtn_setting_beacon_push.setOnCheckedChangeListener(beaconPushUseChangeListener);
		radiogroup_setting_location_agree.setOnCheckedChangeListener(locationAgreeChangeListener);
		radiogroup_setting_skt_location_agree.setOnCheckedChangeListener(locationAgreeChangeListener);
		togglebtn_setting_location.setOnCheckedChangeListener(locationUseChangeListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtil.e("requestCode : " + requestCode + " resultCode:" + resultCode);
		//facebook
		try {
			// Every activity result is passed to the Facebook callback manager first, so Facebook
			// login can finish; any exception from it is ignored.
			SnSManager.getInstance(this).getCallbackManager().onActivityResult(requestCode, resultCode, data);
		}catch (Exception e){}


		switch (requestCode) {
			// 1000 is the request code used by requestConfigData for the Bluetooth discoverability
			// prompt.
			case 1000: // 블루투스 검색 허용 요청 결과
				// Only RESULT_FIRST_USER counts as acceptance; it registers the logged-in user's
				// beacon info in the background, and the answer arrives in beaconCallback.
				if(resultCode==Activity.RESULT_FIRST_USER){
					if(LoginManager.getInstance(this).isLogin()){
						BeaconHttpManager manager = new BeaconHttpManager(this, EBeaconHttpType.HTTP_BEACON_INFO_CONNECT);
						manager.setUserInfo(LoginManager.getInstance(this).getUser());
						manager.setAlarmCallback(beaconCallback);
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
							manager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
						}else{
							manager.execute(new String[]{});
						}
					}
					return;
				}else{
					LogUtil.e("!Activity.RESULT_FIRST_USER");
					MqttPushMsgService.actionStop(this);
					// This call runs with the beacon listener attached, so a change to off
					// triggers beaconPushUseChangeListener and sends beaconpushuseyn "N".
					togglebtn_setting_beacon_push.setChecked(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 서버에 configuration 정보를 요청 하는 메소드
	 * @param param
	 */
	private void requestConfigData(HashMap<String, String> param) {
		// Local side effects are applied before the server request and do not depend on its
		// result.
		if (param != null){
			if(param.containsKey("eventpushuseyn")){
				if("Y".equalsIgnoreCase(param.get("eventpushuseyn"))){
					// The push library gets the lower-case "y"/"n", and GCM_Active is set to match
					// at once; a successful save recomputes GCM_Active below.
					mSmartPushManager.setPushEnable(iPushSetPushEnableInterface,"y",SettingActivity.this);
					pref.putSharedPreference("GCM_Active", true);
				} else {
					mSmartPushManager.setPushEnable(iPushSetPushEnableInterface,"n",SettingActivity.this);
					pref.putSharedPreference("GCM_Active", false);
				}
			}

			if(param.containsKey("beaconpushuseyn")){
				if("Y".equalsIgnoreCase(param.get("beaconpushuseyn"))){
					SharedPref.setBeaconPush(SettingActivity.this, true);

					if (yapManager != null) {
						yapManager.start();
					}

					// Turning beacon push on starts the beacon component and asks the user to make
					// the device discoverable. The answer comes back in onActivityResult with
					// request code 1000.
					Intent discoverableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					discoverableIntent.putExtra(
							BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
					startActivityForResult(discoverableIntent, 1000);
				}else{
					if (yapManager != null) {
						yapManager.stop();
					}

					SharedPref.setBeaconPush(SettingActivity.this, false);
					MqttPushMsgService.actionStop(SettingActivity.this);
				}
			}
			if(param.containsKey("locationuseyn")){
				if("Y".equalsIgnoreCase(param.get("locationuseyn"))){
					pref.putSharedPreference("allowMyLocation", true);
					// getInstance runs before setUserAgreement, which is a static call; the new
					// location-use choice is stored under "allowMyLocation" as well.
					geoFenceManager.getInstance(SettingActivity.this);
					geoFenceManager.setUserAgreement(SettingActivity.this, true);
				}else{
					pref.putSharedPreference("allowMyLocation", false);
					geoFenceManager.getInstance(SettingActivity.this);
					geoFenceManager.setUserAgreement(SettingActivity.this, false);
				}
			}
		}
		RequestConfiguration request = new RequestConfiguration(SettingActivity.this, param);
		// A null or empty map is a load of the current settings; any other map is a save. For
		// example, pushAgreeChangeListener always adds marketingpushagreeyn, so it always saves.
		if((param != null) && (param.size() != 0)){
			request.setRequestTaskListener(new IRequestTaskListener<Object>() {
				@Override
				public void onPreExecute() {}
				@Override
				public void onSuccess(Object object) {
					try {
						ConfigurationData configData = ServiceManager.getInstance(SettingActivity.this).getConfigurationData();
						// After a save, GCM_Active is true only when the event, marketing and main
						// push flags in the stored configuration are all "Y".
						if("Y".equalsIgnoreCase(configData.eventpushuseyn) && "Y".equalsIgnoreCase(configData.marketingpushagreeyn) && "Y".equalsIgnoreCase(configData.pushuseyn)){
							pref.putSharedPreference("GCM_Active", true);
						}else{
							pref.putSharedPreference("GCM_Active", false);
						}
					}catch(Exception e){
						LogUtil.e(e);
					}
				}
				@Override
				public void onError(int code, String msg) {
					// The switches go back to the settings the server still holds.
					removeListener();
					requestConfigData(null);
				}
			});
		}else{
			// Load path: the server values are applied through the check methods, which also
			// attach each widget's listener.
			request.setRequestTaskListener(new IRequestTaskListener<Object>() {
				@Override
				public void onPreExecute() {}
				@Override
				public void onSuccess(Object object) {
					try{
						ConfigurationData configData = ServiceManager.getInstance(SettingActivity.this).getConfigurationData();
						// PUSH 사용여부
						checkPushUseOption(checkConfigData(configData.pushuseyn));
						// 광고PUSH 사용여부
						checkPushAgreeOption(checkConfigData(configData.marketingpushagreeyn));
						// 이벤트 PUSH 사용여부
						checkEventPushOption(checkConfigData(configData.eventpushuseyn));
						// BLUETOOTH 사용여부
						checkBluetoothOption(checkConfigData(configData.beaconpushuseyn));
						// 위치정보 사용동의여부
						checkLocationAgreeOption(checkConfigData(configData.locationagreeyn));
						// 이동중 위치기반 수신거부
						checkLocationUseOption(checkConfigData(configData.locationuseyn));

						if("Y".equalsIgnoreCase(configData.eventpushuseyn) && "Y".equalsIgnoreCase(configData.marketingpushagreeyn) && "Y".equalsIgnoreCase(configData.pushuseyn)){
							pref.putSharedPreference("GCM_Active", true);
						}else{
							pref.putSharedPreference("GCM_Active", false);
						}
					}catch(Exception e){
						// If the configuration can't be read, every option is shown as off
						// (checkConfigData(null) is false) and the listeners are still attached.
						LogUtil.e(e);
						checkPushUseOption(checkConfigData(null));
						checkPushAgreeOption(checkConfigData(null));
						checkEventPushOption(checkConfigData(null));
						checkBluetoothOption(checkConfigData(null));
						checkLocationAgreeOption(checkConfigData(null));
						checkLocationUseOption(checkConfigData(null));
					}
				}
				@Override
				public void onError(int code, String msg) {
					// A failed load shows every option as off but leaves the widgets usable.
					checkPushUseOption(checkConfigData(null));
					checkPushAgreeOption(checkConfigData(null));
					checkEventPushOption(checkConfigData(null));
					checkBluetoothOption(checkConfigData(null));
					checkLocationAgreeOption(checkConfigData(null));
					checkLocationUseOption(checkConfigData(null));
				}
			});
		}
		request.execute(SettingActivity.this);
	}

	/**
	 * Returns true only for "Y" in any case. For example, "y" gives true, while null, "", "N" and
	 * "X" give false, and "X" is also logged.
	 */
	private boolean checkConfigData(String data){
		boolean flag = false;
		if(!StringUtils.isEmpty(data)){
			if("Y".equalsIgnoreCase(data.toUpperCase())){
				flag = true;
			}else if("N".equalsIgnoreCase(data.toUpperCase())){
				flag = false;
			}else{
				LogUtil.e("configData ?? "+data);
			}
		}
		return flag;
	}

	private BeaconHttpManager.BeaconAlarmCallback beaconCallback = new BeaconHttpManager.BeaconAlarmCallback() {
		@Override
		public void finish(BeaconAlarm bean) {
			// 사용자 비콘 성공시 비콘 토글 켬
			if(bean.getStatusCode() == 0){
				togglebtn_setting_beacon_push.setChecked(true);
			}else{
				// 실패 시 비콘 토글 끄고 서비스 중지
				togglebtn_setting_beacon_push.setChecked(false);
				MqttPushMsgService.actionStop(SettingActivity.this);
			}
		}
	};

	/**********************************
	 * PUSH 수신 설정 조회 / 변경
	 **********************************/
	private static final int SET_IS_PUSH_ENABLE = 100;
	/**
	 * Read callback. Only the result "200" passes the payload on; any other result is only logged.
	 */
	private IPushServerInterface iPushGetPushEnableInterface = new IPushServerInterface() {

		@Override
		public void sendResult(String result, Object object) {
			if(result.equals("200")){

				mUIHandler.sendMessage(Message.obtain(mUIHandler, SET_IS_PUSH_ENABLE, object));
				LogUtil.d("get Push Setting success !");
			}else {
				LogUtil.d("get Push Setting fail !");
			}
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

	/**
	 * Write callback. It also relays the returned object to mUIHandler, so the toggle follows what
	 * the push library reports back.
	 */
	private IPushServerInterface iPushSetPushEnableInterface = new IPushServerInterface() {

		@Override
		public void sendResult(String result, Object object) {
			if(result.equals("200")){
				LogUtil.d("set Push Setting success !");
				mUIHandler.sendMessage(Message.obtain(mUIHandler, SET_IS_PUSH_ENABLE, object));
			}else {
				LogUtil.d("set Push Setting fail !");
			}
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

	/**
	 * Created on the activity's thread, so push-library callbacks are delivered here on the UI
	 * thread.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				case SET_IS_PUSH_ENABLE:
					if (message.obj != null) {
						// "y" turns the event toggle on and any other non-null value turns it off;
						// with the listener attached, a change also runs
						// eventPushUseChangeListener.
						if (((String)message.obj).equals("y")){
							togglebtn_setting_event_push.setChecked(true);
						}else{
							togglebtn_setting_event_push.setChecked(false);
						}
					}
					break;
			}
		}
	};


	/**********************************
	 * SnS 소셜 네트워크 설정
	 **********************************/
	/* 페이스북 리스너 */
	SnSManager.SnsListener facebookListener = new SnSManager.SnsListener() {
		@Override
		public void setUpdate(boolean result) {
			// Copied to a final local so the Runnable can use it; the selected state is set on the
			// UI thread because the callback may arrive on another one.
			final boolean open = result;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					/* 페이스북 로그인 / 아웃 후 아이콘 셋팅 */
					togglebtn_setting_facebook.setSelected(open);
				}
			});
		}

		@Override
		public void onUpdate() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					/* 페이스북 로그인 여부 화면 셋팅 */
					UpdateFacebook();
				}
			});

		}
	};
	/* 트위터 리스너 */
	SnSManager.SnsListener twitterListener = new SnSManager.SnsListener() {
		@Override
		public void setUpdate(boolean result) {
			final boolean result_t = result;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					togglebtn_setting_twitter.setSelected(result_t);
				}
			});
		}

		@Override
		public void onUpdate() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					/* 트위터 로그인 여부 화면 셋팅 */
					UpdateTwitter();
				}
			});
		}
	};
	/* 페이스북 로그인 여부에 따른 버튼 변경 */
	public void UpdateFacebook() {
		// Selection follows the stored Facebook login state, with selected meaning logged in.
		togglebtn_setting_facebook.setSelected(SnSManager.getInstance(this).isFacebookLoginState());
	}

	/* 트위터 로그인 여부에 따른 버튼 변경 */
	public void UpdateTwitter() {
		togglebtn_setting_twitter.setSelected(SnSManager.getInstance(this).isTwitterLoginState());
	}

	/* SnS 로그아웃 처리 (type 100: 페이스북, 101: 트위터) */
	public void showDialogLogout(String Message,final int type){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(Message);
		alert.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				/*페이스북 로그아웃*/
				if(type == 100){
					SnsManager.Facebook_Logout(facebookListener);
					togglebtn_setting_facebook.setSelected(false);
				}
				/*트위터 로그아웃*/
				if(type == 101){
					SnsManager.Twitter_LogOut(twitterListener);
					togglebtn_setting_twitter.setSelected(false);
				}
			}
		});
		alert.setNegativeButton(R.string.ecard_photo_select_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				/*페이스북 로그아웃 취소*/
				if(type == 100){
					togglebtn_setting_facebook.setSelected(true);
				}
				/*트위터 로그아웃 취소*/
				if(type == 101){
					togglebtn_setting_twitter.setSelected(true);
				}
			}
		});
		alert.setCancelable(true);
		alert.show();
	}

	/**
	 * Shows the message with no title and no callback.
	 */
	private void showAlert(String message) {
		AlertMessage.show(this, null, message, null);
	}
}
