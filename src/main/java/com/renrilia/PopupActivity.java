/*
 * Shows one web page in a popup-style screen, chosen and titled from the launching intent's
 * extras, and connects that page to native features. onCreate reads the URL, optional POST
 * parameters, type and menu type, then builds the WebView with a JavaScript listener and sets up
 * the header for the type. It then loads the page by GET, by POST, or with the logged-in owner id
 * appended. The page can call back to change the title, the close URL and the back-alert text, and
 * backEvent reads all three to decide whether to confirm, navigate, return a result or finish.
 * Picked contacts, SMS codes and the device location reach the page by loading javascript: URLs
 * into the same WebView.
 */
package com.renrilia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.common.CommonActivity;
import com.renrilia.common.CommonDefine;
import com.renrilia.common.CommonWebChromeClinet;
import com.renrilia.common.CommonWebView;
import com.renrilia.common.CommonWebViewClient;
import com.renrilia.common.ICommonWebviewChromeListener;
import com.renrilia.common.ICommonWebviewJavaScriptListener;
import com.renrilia.data.UserData;
import com.renrilia.gcm.RichView;
import com.renrilia.manager.LoginManager;
import com.renrilia.mqtt.IconBadge;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;

import org.apache.http.util.EncodingUtils;

public class PopupActivity extends CommonActivity {
	/**
	 * Extra keys read by onCreate; INTENT_DATA_URL is also the key backEvent puts on the result
	 * intent it returns to the caller.
	 */
	public static final String INTENT_DATA_URL = "INTENT_DATA_URL";
	public static final String INTENT_DATA_PARAM = "INTENT_DATA_PARAM";
	public static final String INTENT_DATA_MENUTYPE = "INTENT_DATA_MENUTYPE";
	public static final String INTENT_DATA_TYPE = "INTENT_DATA_TYPE";
	public static final String ORDER_PUSH = "ORDER_PUSH";
	/**
	 * Type values matched by initTitle to pick the header title.
	 */
	public static final String TYPE_PRIVATE_INFO = "TYPE_PRIVATE_INFO";
	public static final String TYPE_LOCATION_AGREEMENT = "TYPE_LOCATION_AGREEMENT";
	public static final String TYPE_GEOFENCE = "TYPE_GEOFENCE";

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

	/**
	 * layoutWebview receives the client and JavaScript setup, while webView is the inner view
	 * taken from it in initWebview and used for every page load.
	 */
	CommonWebView layoutWebview;
	WebView webView;
	/**
	 * Non-null once registerReceiver has set it, which is how a second SIGNUP setup avoids
	 * registering twice.
	 */
	private BroadcastReceiver mSMSReceiver = null;
	/**
	 * closeUrl and alertMsg start null and are filled only by page callbacks; backEvent reads
	 * both.
	 */
	String menuType, inputUrl, type, closeUrl, alertMsg;

	RelativeLayout layoutHeader;
	TextView tvTitle;

	/**
	 * Carries the picked contact URI as a string from onActivityResult, through the permission
	 * prompt, to onCreateLoader, which consumes and clears it.
	 */
	String phonebookIntentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup);

		Intent intent = getIntent();
		inputUrl = intent.getStringExtra(INTENT_DATA_URL);
		String param = intent.getStringExtra(INTENT_DATA_PARAM);
		type = intent.getStringExtra(INTENT_DATA_TYPE);
		menuType = intent.getStringExtra(INTENT_DATA_MENUTYPE);

		// Normalised to empty so menuType is never null when backEvent compares it.
		if (menuType == null) {
			menuType = "";
		}
		LogUtil.d("menuType :: " + menuType);
		layoutWebview = findViewById(R.id.webview);
		tvTitle = findViewById(R.id.tv_gnb_title);
		layoutHeader = findViewById(R.id.header);

		// Order matters: initWebview assigns webView, and both initTitle (STAMP layout) and the
		// loading below use it.
		initWebview();

		initEvent();

		initTitle(inputUrl, type);

		LogUtil.d("url ::: " + inputUrl + param);
		// With no POST parameters there are two cases. Without an order_url extra, inputUrl is
		// fetched with a plain GET. With one, the user must be logged in, and the owner id is
		// appended assuming inputUrl already has a query, e.g. "...?a=1" becomes
		// "...?a=1&ownerId=42". A logged-out user is sent to login and nothing is loaded.
		if(TextUtils.isEmpty(param)){
			String order_url = intent.getStringExtra("order_url");
			if(order_url==null || order_url.equals("")){

				webView.loadUrl(inputUrl);
			}else{
				LoginManager manager = LoginManager.getInstance(this);
				UserData data = manager.getUser();
				if(manager.isLogin()) { //로그인 한 유저에 경우
					String ownerId = data.getUserNo();
					LogUtil.d("user.getUserNo()= "+ownerId);
					String orderUrl = inputUrl + "&ownerId="+ownerId;
					layoutWebview.loadUrl(orderUrl);
					LogUtil.d("PopupActivity orderUrl= "+orderUrl);
				} else { //로그인하지 않은 사용자일경우
					moveLogin();
				}
			}
		}
		else {
			// Parameters are sent as the UTF-8 encoded POST body.
			webView.postUrl(inputUrl, EncodingUtils.getBytes(param, "utf-8"));
		}

		// Reconnects the callbacks to an existing loader with id 0 only when contacts are
		// readable, i.e. below Android M or with the permission already granted.
		if (((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED))
				&& getLoaderManager().getLoader(0) != null) {
			getLoaderManager().initLoader(0, null, phoneBookLoaderCallbacks);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// paymentRelayString is static state shared through the application class. When set, it is
		// used as the query of the payment gateway's result page. It is cleared afterwards so
		// later resumes do not load it again.
		if(TextUtils.isEmpty(RenriLiaApplication.paymentRelayString) == false){
			String url = "https://pg.firstpay.co.kr/jsp/crdt/m/ispresult.jsp?"+RenriLiaApplication.paymentRelayString;
			LogUtil.d("PG URL ::::: "+url);
			webView.loadUrl(url);
			RenriLiaApplication.paymentRelayString=null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Exceptions are swallowed so teardown goes on even if the receiver was never registered.
		try {
			unregisterReceiver();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {

		LogUtil.d("onBackPressed");
		backEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d("onKeyDown :: "+keyCode);
		// Returning true consumes the key, so the system's default back handling does not also run
		// after backEvent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful contact pick on Android M or later without READ_CONTACTS saves the URI and
		// asks for the permission; the loader is then restarted from onRequestPermissionsResult.
		// Otherwise the loader restarts at once. A cancelled pick steps the page back.
		if (requestCode == CommonDefine.REQ_PICK_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {

				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
					phonebookIntentData = data.getData().toString();
					requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
				} else {
					Uri contactData = data.getData();
					phonebookIntentData = contactData.toString();
					getLoaderManager().restartLoader(0, null, phoneBookLoaderCallbacks);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				webView.goBack();
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Empty result arrays mean the request was interrupted, so nothing is done.
		if ((grantResults == null) || (grantResults.length == 0)) {
			return;
		}

		switch (requestCode) {
			case PERMISSIONS_REQUEST_READ_CONTACTS: {
				// READ_CONTACTS permission granted
				if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					getLoaderManager().restartLoader(0, null, phoneBookLoaderCallbacks);
				}
				return;
			}
		}
	}


	/**
	 * Lets the chrome client close this activity when the page asks to finish.
	 */
	ICommonWebviewChromeListener webviewChromeListener = new ICommonWebviewChromeListener() {

		@Override
		public void webviewFinish() {
			finish();
		}
	};

	private void initWebview() {

		webView = (WebView) layoutWebview.getWebView();

		layoutWebview.setWebViewClient(new CommonWebViewClient(this));

		// The error-back listener does nothing here.
		layoutWebview.setWebViewErrorBackListener(new CommonWebView.IWebViewBackListener() {

			@Override
			public void goBack() {

			}
		});

		layoutWebview.setDefaultJavaScript(javaScriptListener);
		webView.setWebChromeClient(new CommonWebChromeClinet(this, webviewChromeListener));
	}

	/**
	 * Handlers for calls from the page. Those that touch views post to the UI thread, because
	 * JavaScript bridge calls arrive off the main thread.
	 */
	ICommonWebviewJavaScriptListener javaScriptListener = new ICommonWebviewJavaScriptListener() {

		@Override
		public void setGNBValue(String mainTitle, String subTitle, final String leftType, String leftUrl, final String rightType, String rightUrl, String strOrderingCnt) {
		}

		@Override
		public void setPopupGNBValue(final String mainTitle, final String rightUrl) {
			runOnUiThread(new Runnable() {
				public void run() {

					tvTitle.setText(mainTitle);
					// Stored for backEvent, which loads it instead of closing when the title is
					// the store-search label.
					closeUrl = rightUrl;
				}
			});
		}

		@Override
		public void loadWebview(final String url) {
			runOnUiThread(new Runnable() {
				public void run() {
					webView.loadUrl(url);
				}
			});
		}

		@Override
		public void setPopupAlertText(String text) {
			// Becomes the message of backEvent's payment confirmation dialog; most branches
			// substitute a default message when it is empty.
			alertMsg = text;
		}

		@Override
		public void happyOrderMove() {

		}

		@Override
		public void updatePushStatus() {
			updateHappyOrderPushEnable(webView);
		}
		@Override
		public void myLocationGPS() {

			runOnUiThread(new Runnable() {
				public void run() {
					// Nothing is sent when no location is available. Otherwise the coordinates go
					// as two string arguments, e.g. recvLocation('37.5','127.0').
					Location myLocation = locationGPS();
					if (myLocation != null) {
						//사용자 위치 전송
						webView.loadUrl("javascript:window.App.recvLocation('" + myLocation.getLatitude() + "','" + myLocation.getLongitude() + "')");
					}
				}
			});
		}

		@Override
		public Activity getCurrentActivity() {

			return PopupActivity.this;
		}

	};

	private void initEvent() {

		// The header close button goes through the same backEvent as the hardware back key.
		Button btnGnbClose = (Button) findViewById(R.id.btn_popup_gnb_close);
		btnGnbClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backEvent();
			}
		});
	}

	/**
	 * Sets the header per type, and unmatched types, including null, hide the header. layoutParams
	 * is applied only for STAMP, which hides the header, gives the inner WebView side margins of
	 * the width_110 dimension and a transparent background. SIGNUP also starts the SMS receiver so
	 * codes fill in automatically. TITLE on an order-history URL and ORDER_PUSH both reset the
	 * order badge.
	 */
	private void initTitle(String url, String type) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams commonlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		commonlayoutParams.alignWithParent = true;

		if (getString(R.string.str_celectory_title).equals(type)) {
			// Only the gift search page gets a title; other pages of this type get a single space.
			if (url.contains("gift/search.jsp")) {
				tvTitle.setText(getString(R.string.str_celectory_search));
			} else {
				tvTitle.setText(" ");
			}
		} else if ("PAYMENT".equals(type)) {
			tvTitle.setText(getString(R.string.str_celectory_payment));
		} else if ("SIGNUP".equals(type)) {
			tvTitle.setText(getString(R.string.str_celectory_membership));
			registerReceiver();
		} else if ("STAMP".equals(type)) {
			layoutHeader.setVisibility(View.GONE);
			tvTitle.setText(getString(R.string.str_celectory_attendance_check));

			layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_110);
			layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.width_110);

			layoutWebview.setLayoutParams(commonlayoutParams);
			webView.setLayoutParams(layoutParams);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setBackgroundColor(Color.TRANSPARENT);

		} else if ("TITLE".equals(type)) {
			tvTitle.setText("");
			if(url.contains("order/history")){
				orderBadgeinit();
				LogUtil.e("주문 내역페이지 들어오면 orderingCnt == -1 ");
			}
		} else if ("ORDER_PUSH".equals(type)) {
			Intent intent = getIntent();
			tvTitle.setText(intent.getStringExtra(RichView.ORDER_TITLE));
			orderBadgeinit();
		} else if("test".equalsIgnoreCase(type)) {
			layoutHeader.setVisibility(View.VISIBLE);
		} else if("PAYMENTCANCEL".equals(type)) {
			tvTitle.setText("주문취소");
		} else if(TYPE_PRIVATE_INFO.equals(type)) {
			tvTitle.setText(getString(R.string.login_private_info));
		} else if(TYPE_LOCATION_AGREEMENT.equalsIgnoreCase(type)) {
			tvTitle.setText(getString(R.string.str_location_term));
		} else if(TYPE_GEOFENCE.equalsIgnoreCase(type)) {
			tvTitle.setText(getString(R.string.geofence_popup_title));
		}
		else {
			layoutHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Null is ignored, so the current header text is kept.
	 */
	public void setTitle(String s) {
		if (s != null)
			tvTitle.setText(s);
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string.
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped before quotes so the backslashes added for quotes are not
		// doubled, e.g. O'Neil becomes O\'Neil. Null passes through unchanged.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	private void registerReceiver() {
		if (mSMSReceiver == null) {

			try {

				final IntentFilter theFilter = new IntentFilter();
				theFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

				mSMSReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, final Intent intent) {

						// Parsing runs on the UI thread because it ends by loading into webView.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								StringBuilder sms = new StringBuilder();
								StringBuilder smsNumber = new StringBuilder();

								Bundle bundle = intent.getExtras();

								if (bundle != null) {
									SmsMessage[] messages = null;
									// Each PDU is one part of a possibly multipart message; bodies
									// and sender addresses are concatenated part by part, in
									// order.
									Object[] pdusObj = (Object[]) bundle.get("pdus");
									messages = new SmsMessage[pdusObj.length];

									for (int i = 0; i < pdusObj.length; i++)
										messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

									for (SmsMessage message : messages) {

										sms.append(message.getMessageBody());
										smsNumber.append(message.getDisplayOriginatingAddress());
									}

									// 여기서부터 문자열 작업
									LogUtil.d("문자 파싱 실행중..");
									String auth_number = "";

									// From the first fixed sender, the code is the third
									// space-separated word, e.g. "a b 123456 c" gives "123456",
									// which is written into the field with id otp. Senders
									// matching neither number are ignored.
									if (smsNumber.toString().trim().equals("15550100")) {
										String[] temp = sms.toString().split(" ");
										auth_number = temp[2];

										LogUtil.d("SMS 번호 : " + smsNumber.toString());

										webView.loadUrl("javascript:document.getElementById('otp').value = '" + escapeJs(auth_number.trim()) + "';");

									} else if (smsNumber.toString().trim().equals("025550100")) {
										try {
											// Takes the text between the last '[' and the next
											// ']': "code [654321] sent" splits to "654321] sent",
											// then to "654321", which goes into the field with id
											// authnumber.
											String[] temp = sms.toString().split("\\[");
											temp = temp[temp.length - 1].split("]");
											auth_number = temp[0];

											LogUtil.d("SMS 번호 : " + smsNumber.toString());

											webView.loadUrl("javascript:document.getElementById('authnumber').value = '" + escapeJs(auth_number.trim()) + "';");

										} catch (Exception e) {

											LogUtil.e("SMS Error : " + e.getLocalizedMessage());
										}
									}
								}
							}
						});
					}
				};

				registerReceiver(mSMSReceiver, theFilter);

			} catch (Exception e) {

			}

		}
	}

	/**
	 * The field is cleared even when it was already null, so registerReceiver can register a new
	 * receiver later.
	 */
	private void unregisterReceiver() {
		try {
			if (mSMSReceiver != null) {
				unregisterReceiver(mSMSReceiver);
			}

			mSMSReceiver = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Zeroes the stored orderCount and redraws the launcher icon badge from the stored badgeCount,
	 * which is left unchanged.
	 */
	private void orderBadgeinit(){
		SharedPref prefsBadge = new SharedPref(getApplicationContext(), "HPC-mobile");
		prefsBadge.putSharedPreference("orderCount", 0);
		int mBadgeCount =  prefsBadge.getIntSharedPreference("badgeCount");
		IconBadge mIconBadge = new IconBadge( getApplicationContext());
		mIconBadge.setIconBadge(mBadgeCount);
	}

	/**
	 * Loader id 0 reads the picked contact and sends it to the page.
	 */
	LoaderManager.LoaderCallbacks<Cursor> phoneBookLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>(){
		@Override
		public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
			Uri contactData = null;
			// Without a picked URI the whole contacts data table is queried; the field is cleared
			// so each pick is used only once.
			if (phonebookIntentData == null) {
				contactData = ContactsContract.Data.CONTENT_URI;
			} else {
				contactData = Uri.parse(phonebookIntentData);
			}
			phonebookIntentData = null;
			CursorLoader cursorLoader = new CursorLoader(PopupActivity.this, contactData, null, null, null, null);
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			try {
				String name, phoneNumber;
				phoneNumber = name = "";

				// Only the first row is read, and name and number are filled only when
				// HAS_PHONE_NUMBER is "1".
				if (cursor.moveToFirst()) {
					// The value is discarded, but getColumnIndexOrThrow throws when the column is
					// absent, which sends control to the catch block.
					cursor.getString(cursor.getColumnIndexOrThrow(Phone._ID));

					String hasNumber = cursor.getString(cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER));

					if (hasNumber.equalsIgnoreCase("1")) {
						phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
						name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
					}
				}
				// Dashes are removed and the number is split after three digits, e.g.
				// "010-1234-5678" gives "010" and "12345678". A number shorter than three digits,
				// including the empty default, makes substring throw, and the catch sends three
				// empty strings.
				phoneNumber = phoneNumber.replace("-", "");
				String frontNum = phoneNumber.substring(0, 3);
				String backNum  = phoneNumber.substring(3, phoneNumber.length());
				webView.loadUrl("javascript:window.App.recvAddrBook('" + escapeJs(name) + "','" + escapeJs(frontNum) + "','" + escapeJs(backNum) + "')");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("onLoadFinished :: " + e.toString());
				webView.loadUrl("javascript:window.App.recvAddrBook('','','')");
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	/**
	 * Chooses by menuType first, then by the header text, which the page can change through
	 * setPopupGNBValue. A payment title always opens a non-cancelable confirmation dialog, and
	 * only its positive button closes the screen.
	 */
	private void backEvent(){
		if("happyorder".equalsIgnoreCase(menuType)){
			// On the order path the dialog uses alertMsg as given, with no default, and closes
			// without setting a result.
			if (inputUrl.startsWith("https://order.shop.example/order/")) {
				if( "결제하기".equalsIgnoreCase(tvTitle.getText().toString()) ) {
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
					alert_confirm.setMessage(alertMsg).setCancelable(false).setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 'YES'
									PopupActivity.this.finish();
								}
							}).setNegativeButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 'No'
									return;
								}
							});
					AlertDialog alert = alert_confirm.create();
					alert.show();

				}else{
					finish();
					overridePendingTransition(R.anim.nothing, R.anim.slide_down);
				}

			} else {
				if( "결제하기".equalsIgnoreCase(tvTitle.getText().toString()) ) {
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
					if(TextUtils.isEmpty(alertMsg)){
						alertMsg = "결제를 취소하시겠습니까?";
					}
					alert_confirm.setMessage(alertMsg).setCancelable(false).setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 'YES'
									dialog.dismiss();
									setResult(RESULT_CANCELED);
									finish();
								}
							}).setNegativeButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 'No'
									return;
								}
							});
					AlertDialog alert = alert_confirm.create();
					alert.show();

				} else if ("매장검색".equalsIgnoreCase(tvTitle.getText().toString())) {
					webView.loadUrl(closeUrl);
				} else {
					// A popup opened from a happyorder push also moves to the main screen after
					// closing, since nothing may lie beneath it.
					if (getIntent() != null && getIntent().getExtras() != null
							&& "happyorder".equals(getIntent().getStringExtra("pushType"))) {
						finish();
						overridePendingTransition(R.anim.nothing, R.anim.slide_down);
						moveMain();
					} else {
						finish();
						overridePendingTransition(R.anim.nothing, R.anim.slide_down);
					}
				}

			}
		}  else if("celectory".equalsIgnoreCase(menuType)) {

			// For this menu type, the payment title still confirms. Titles starting with the other
			// payment or order prefixes return RESULT_OK with a URL for the caller: closeUrl when
			// set, otherwise the fixed ranking page.
			if ("결제하기".equalsIgnoreCase(tvTitle.getText().toString())) {
				if(TextUtils.isEmpty(alertMsg)){
					alertMsg="결제를 취소하시겠습니까?";
				}
				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
				alert_confirm.setMessage(alertMsg).setCancelable(false).setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 'YES'
								dialog.dismiss();
								setResult(RESULT_CANCELED);
								finish();
							}
						}).setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 'No'
								return;
							}
						});
				AlertDialog alert = alert_confirm.create();
				alert.show();

			} else if ( tvTitle.getText().toString().startsWith("결제") || tvTitle.getText().toString().startsWith("주문") ){
				if (closeUrl!=null) {
					Intent intent = new Intent();
					intent.putExtra(PopupActivity.INTENT_DATA_URL, closeUrl);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.putExtra(PopupActivity.INTENT_DATA_URL, "https://gift.shop.example/jsp/webview/gift/giftRanking.jsp");
					setResult(RESULT_OK, intent);
					finish();
				}
			}else{
				finish();
			}


		}else {
			// Default menu types behave like the non-order happyorder path, except that
			// store-search closes the screen when closeUrl is empty.
			if ("결제하기".equalsIgnoreCase(tvTitle.getText().toString())) {
				if(TextUtils.isEmpty(alertMsg)){
					alertMsg="결제를 취소하시겠습니까?";
				}
				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
				alert_confirm.setMessage(alertMsg).setCancelable(false).setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 'YES'
								dialog.dismiss();
								setResult(RESULT_CANCELED);
								finish();
							}
						}).setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 'No'
								return;
							}
						});
				AlertDialog alert = alert_confirm.create();
				alert.show();

			} else if ("매장검색".equalsIgnoreCase(tvTitle.getText().toString())) {
				if(!TextUtils.isEmpty(closeUrl)) {
					webView.loadUrl(closeUrl);
				} else {
					finish();
				}
			} else {
				if (getIntent() != null && getIntent().getExtras() != null
						&& "happyorder".equals(getIntent().getStringExtra("pushType"))) {
					finish();
					overridePendingTransition(R.anim.nothing, R.anim.slide_down);
					moveMain();
				} else {
					finish();
					overridePendingTransition(R.anim.nothing, R.anim.slide_down);
				}
			}
		}
	}
}
