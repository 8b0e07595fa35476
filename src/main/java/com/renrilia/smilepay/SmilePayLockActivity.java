/*
 * Shows a password entry screen whose EditText drives both a row of six indicator views and a
 * server check. Every text change repaints the indicators and calls checkPassword. Once at least
 * six characters are typed, checkPassword encodes the input and asks SmilepayManager for an OTC
 * number. A reply carrying an otcNo opens SmilePayBarcode with the card details and closes this
 * screen; any other reply or error goes to errParsing. The reply is kept in resData, which
 * errParsing and the setting link's click handler read later to decide whether the link shows and
 * which token goes to SmilePayWebview.
 */
package com.renrilia.smilepay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrilia.R;
import com.renrilia.common.CommonActivity;
import com.renrilia.data.SmilePayOTCServiceResData;
import com.renrilia.manager.SmilepayManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.ui.AlertMessage;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.RSACipherUtil;

public class SmilePayLockActivity extends CommonActivity {

	TextView textview_smilepay_lock_pw_setting;
	TextView textview_smilepay_lock_noti;
	Button btn_smilepay_lock_close;
	EditText edittext_smile_pay_lock_pw;

	/**
	 * 6자리 번호 아이콘 View 배열
	 */
	View arViewSmilePayLockIcon[] = new View[6];

	/**
	 * 비밀번호 체크시 필요한 저장 값
	 */
	String mPW = "";

	/**
	 * Holds the last OTC reply or the parsed error body. Each callback first resets it to null, so
	 * it only ever reflects the most recent request.
	 */
	SmilePayOTCServiceResData resData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smile_pay_lock);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the soft keyboard up on every resume, since the password is typed only into
		// edittext_smile_pay_lock_pw.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	/**
	 * 비밀번호 화면 init
	 */
	private void init() {

		textview_smilepay_lock_pw_setting = (TextView) findViewById(R.id.textview_smilepay_lock_pw_setting);
		textview_smilepay_lock_noti = (TextView) findViewById(R.id.textview_smilepay_lock_noti);
		btn_smilepay_lock_close = (Button) findViewById(R.id.btn_smilepay_lock_close);
		edittext_smile_pay_lock_pw = (EditText) findViewById(R.id.edittext_smile_pay_lock_pw);

		for (int i = 0; i < 6; i++) {
			// Ids are looked up by name, so the layout must define view_smile_pay_lock_icon1
			// through view_smile_pay_lock_icon6; a name that is not found yields id 0.
			int id = getResources().getIdentifier("view_smile_pay_lock_icon" + (i + 1), "id", getPackageName());
			arViewSmilePayLockIcon[i] = findViewById(id);
		}

		textview_smilepay_lock_pw_setting.setOnClickListener(mOnClickListener);
		btn_smilepay_lock_close.setOnClickListener(mOnClickListener);

		// 비밀번호 입력창 포커스
		edittext_smile_pay_lock_pw.requestFocus();

		// 비밀번호 setting 버튼 - default Invisible
		textview_smilepay_lock_pw_setting.setVisibility(View.GONE);

		// 비밀번호 입력
		edittext_smile_pay_lock_pw.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.e("onTextChanged :: " + s.length());
				// Repaints before checking, so the last dot is already lit while the request is in
				// flight.
				setPWIcon(s.length());
				checkPassword();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 패스워드 완료 버튼을 눌렀을때 체크
		edittext_smile_pay_lock_pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkPassword();
				}

				// Returning false lets the editor's default handling of the action go on.
				return false;
			}
		});

	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.textview_smilepay_lock_pw_setting:
				// Works only after errParsing has kept a reply with a token; without one, the tap
				// does nothing.
				if (resData != null && !TextUtils.isEmpty(resData.rpsTokn)) {
					Intent intent = new Intent(SmilePayLockActivity.this, SmilePayWebview.class);
					intent.putExtra("INTENT_DATA_PAGE_TOKEN", resData.rpsTokn);
					startActivity(intent);
				}
				break;

			case R.id.btn_smilepay_lock_close:
				hideKeyboard();
				finish();
				break;

			default:
				break;

			}
		}

	};

	/**
	 * 입력한 PW 길이에 따라 아이콘 배경이 변경 되도록 처리
	 */
	private void setPWIcon(int strLength) {
		// PW 미입력 또는 재입력시 아이콘 배경 색 초기화 처리
		for (View v : arViewSmilePayLockIcon) {
			// Turns all six off first, so deleting characters turns the trailing dots off. For
			// example, going from 4 characters to 3 clears all six and relights indices 0 to 2.
			v.setBackgroundResource(R.drawable.icon_pay_pass_off);
		}

		// PW 입력된 개수 만큼 아이콘 배경 색 표시
		for (int i = 0; i < strLength; i++) {
			arViewSmilePayLockIcon[i].setBackgroundResource(R.drawable.icon_pay_pass_on);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends only when the trimmed input is six or more characters; shorter input returns without a
	 * request. The text watcher calls this on each edit, so the sixth character starts the request
	 * without the done action.
	 */
	public void checkPassword() {
		// 비밀번호 체크
		mPW = edittext_smile_pay_lock_pw.getText().toString().trim();
		if (mPW.length() >= 6) {
			String encPW = RSACipherUtil.encoding(mPW);
			// An empty encoding result skips the request, with no loading indicator and no error
			// shown.
			if (!TextUtils.isEmpty(encPW)) {
				showLoading();

				SmilepayManager manager = new SmilepayManager();
				manager.requestSmilePayOtcService(this, encPW, new IRequestTaskListener() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onSuccess(Object p_bject) {

						LogUtil.d("requestSmilePayOTC onSuccess :: " + p_bject.toString());

						hideLoading();
						// Cleared before parsing, so an older token or code cannot reach
						// errParsing.
						resData = null;

						if (p_bject != null) {
							Gson gson = new Gson();
							resData = gson.fromJson(p_bject.toString(), SmilePayOTCServiceResData.class);
						}

						// Only a non-empty otcNo counts as success; a parsed reply without one
						// goes to errParsing with its rpsDtlCd.
						if (resData != null && !TextUtils.isEmpty(resData.otcNo))
						{
							/**
							 * 비밀번호 일치 및 정상적으로 OTC번호가 생성되었을 경우
							 * OTC 번호 화면으로 이동
							 */

							Intent intent = new Intent(SmilePayLockActivity.this, SmilePayBarcode.class);
							intent.putExtra("INTENT_DATA_CARD_IMG_PATH", resData.paymImg);
							intent.putExtra("INTENT_DATA_CARD_NAME", resData.paymMeasNm);
							intent.putExtra("INTENT_DATA_CARD_N0", resData.paymMeasNo);
							intent.putExtra("INTENT_DATA_OTC_N0", resData.otcNo);

							startActivity(intent);
							hideKeyboard();
							// Finishing after starting the barcode screen keeps this screen out of
							// the back stack.
							finish();
						}
						else
						{
							/**
							 *  에러 처리
							 */
							errParsing();
						}
					}

					@Override
					public void onError(int e_code, String e_message){

						LogUtil.d("requestSmilePayOTC onError :: " + e_code + " / " + e_message);

						hideLoading();
						resData = null;

						// An error body is parsed as the same reply type, so its rpsDtlCd and
						// rpsTokn still drive errParsing(). Non-JSON text leaves resData null.
						if (!TextUtils.isEmpty(e_message))
						{
							try
							{
								Gson gson = new Gson();
								SmilePayOTCServiceResData parsingObj = gson.fromJson(e_message, SmilePayOTCServiceResData.class);
								if (parsingObj != null)
								{
									resData = parsingObj;
								}
							}
							catch (JsonParseException e)
							{
								LogUtil.e("requestSmilePayOTC onError parse :: " + e.getMessage());
							}
						}

						// Runs even when the body could not be parsed, falling back to the generic
						// message.
						errParsing();

					}

				});

			}
		}
	}

	/**
	 * Clearing the input fires the text watcher with length zero, which resets every indicator.
	 * For codes 5301 and 9004 the message goes inline, and the setting link shows only if a token
	 * came back. A null resData hides the link, other codes leave it unchanged, and both show a
	 * dialog.
	 */
	public void errParsing()
	{
		edittext_smile_pay_lock_pw.setText("");

		textview_smilepay_lock_noti.setText("");
		// Generic text used only when no reply was parsed; replaced by HPCUtil's mapping whenever
		// resData exists.
		String errMessage = getString(R.string.str_err_msg);
		if (resData != null)
		{
			errMessage = HPCUtil.getSmilePayErrParsing(SmilePayLockActivity.this, resData.rpsDtlCd);
			if (!TextUtils.isEmpty(resData.rpsDtlCd) &&
					("5301".equalsIgnoreCase(resData.rpsDtlCd)
							|| "9004".equalsIgnoreCase(resData.rpsDtlCd)))
			{
				if (!TextUtils.isEmpty(resData.rpsTokn))
				{
					// 비밀번호 설정 버튼 활성화
					textview_smilepay_lock_pw_setting.setVisibility(View.VISIBLE);
				}
				else
				{
					textview_smilepay_lock_pw_setting.setVisibility(View.GONE);
				}
				textview_smilepay_lock_noti.setText(errMessage);
				// Returns so that these two codes never reach the dialog below.
				return;
			}
		}
		else
		{
			textview_smilepay_lock_pw_setting.setVisibility(View.GONE);
		}

		/**
		 * 에러메세지 팝업 처리
		 */
		AlertMessage.show(SmilePayLockActivity.this,
				getString(R.string.dialog_title),
				errMessage,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only code 2710 with a token makes dismissing the dialog open
						// SmilePayWebview. resData is read at click time, not when the dialog was
						// built.
						if (resData != null && "2710".equalsIgnoreCase(resData.rpsDtlCd) &&
								!TextUtils.isEmpty(resData.rpsTokn))
						{
							Intent intent = new Intent(SmilePayLockActivity.this, SmilePayWebview.class);
							intent.putExtra("INTENT_DATA_PAGE_TOKEN", resData.rpsTokn);
							startActivity(intent);
							hideKeyboard();
						}
					}
				});
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	}

}
