/*
 * Shows the simple-pay main screen for the logged-in user and switches between a registration
 * layout and a usage layout. The choice rests on the user's getMb_smilepay flag and the card info
 * kept in SharedPref. setSmilePayUI runs in onCreate and again in onResume, so state changed while
 * another screen was on top is picked up. The usage submenu sends each action through
 * smeilPayService with a request code. Codes 30 and 31 expect a reply token and open
 * SmilePayWebview with it. Code 90, reached only from the withdraw popup, clears the stored card
 * info and the user flag, then redraws the screen.
 */
package com.renrilia.smilepay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renrilia.R;
import com.renrilia.common.CommonActivity;
import com.renrilia.data.SmilePayInfo;
import com.renrilia.data.SmilePayServiceResData;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.SmilepayManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.ui.AlertMessage;
import com.renrilia.ui.SmilePayWithdrawPopup;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SmilePayMainActivity extends CommonActivity {

	/** 간편결제 등록 메뉴 */
	LinearLayout linear_smilepay_style_add;
	/**
	 * Visible only when the flag is on but no card info is stored; hidden in every other case.
	 */
	LinearLayout linear_smilepay_style_use;
	/** 사용자 이름 */
	TextView tvUserName;
	/** 등록카드 레이아웃 */
	RelativeLayout relative_smilepay_style_card;

	/** 카드이미지 */
	ImageView ivCardImage;
	/** 카드이름 */
	TextView tvCardName;
	/** 카드번호 */
	TextView tvCardNo;


	/** 카드 등록 버튼 */
	Button btn_smilepay_card_add;

	/** 간편결제 이용 서브 메뉴 */
	LinearLayout linear_smilepay_use_submenu;

	RelativeLayout relative_smilepay_use_submenu_setting;
	RelativeLayout relative_smilepay_use_submenu_withdraw;
	RelativeLayout relative_smilepay_use_submenu_history;

	TextView tvTitle;

	private final static int REQUEST_CODE_SMILEPAY_WITHDRAW = 40000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smile_pay_main);
		init();
		setSmilePayUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on each resume, so a flag or card change made while another screen was on top
		// shows up here.
		setSmilePayUI();
	}

	/**
	 * 화면 View 초기화 및 리스너 등록
	 */
	private void init() {
		// 버튼
		tvTitle = (TextView) findViewById(R.id.tv_gnb_title);
		btn_smilepay_card_add = (Button) findViewById(R.id.btn_smilepay_card_add);

		// 간편결제 등록 메뉴
		linear_smilepay_style_add = (LinearLayout) findViewById(R.id.linear_smilepay_style_add);
		linear_smilepay_style_use = (LinearLayout) findViewById(R.id.linear_smilepay_style_use);
		// 사용자 이름
		tvUserName = (TextView) findViewById(R.id.tv_user_name);

		relative_smilepay_style_card = (RelativeLayout) findViewById(R.id.relative_smilepay_style_card);
		ivCardImage = (ImageView) findViewById(R.id.iv_card_img);
		tvCardName = (TextView) findViewById(R.id.tv_card_name);
		tvCardNo = (TextView) findViewById(R.id.tv_card_no);

		// 이용 서브 메뉴
		linear_smilepay_use_submenu = (LinearLayout) findViewById(R.id.linear_smilepay_use_submenu);

		// 이용 서브 메뉴
		relative_smilepay_use_submenu_setting = (RelativeLayout) findViewById(R.id.relative_smilepay_use_submenu_setting);
		relative_smilepay_use_submenu_withdraw = (RelativeLayout) findViewById(R.id.relative_smilepay_use_submenu_withdraw);
		relative_smilepay_use_submenu_history = (RelativeLayout) findViewById(R.id.relative_smilepay_use_submenu_history);

		relative_smilepay_use_submenu_setting.setOnClickListener(mOnClickListener);
		relative_smilepay_use_submenu_withdraw.setOnClickListener(mOnClickListener);
		relative_smilepay_use_submenu_history.setOnClickListener(mOnClickListener);

		linear_smilepay_style_add.setOnClickListener(mOnClickListener);

		tvTitle.setText(getString(R.string.smilepay_title));
		tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button back = (Button) findViewById(R.id.btn_setting_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 간편결제 사용 여부 및 등록된 카드 정보 반영하여 UI 반영
	 */
	private void setSmilePayUI()
	{
		// 사용자 이름
		UserData udata = LoginManager.getInstance(this).getUser();
		// A missing user gets the same layout as a user whose flag is off.
		if (udata != null)
		{
			tvUserName.setText(udata.getUserName() + "님");
			if (udata.getMb_smilepay())
			{
				// 간편결제 이용 설정 상태
				linear_smilepay_style_add.setVisibility(View.GONE);
				// Card details come from SharedPref, not from the user object. A null here means
				// the flag is on but no card is stored, which shows the add button instead of the
				// card.
				SmilePayInfo smilepayInfo = SharedPref.getSmilePayInfo(SmilePayMainActivity.this);
				if (smilepayInfo != null)
				{
					// 카드이미지 URL이 공백으로 전달되었을 경우
					if (TextUtils.isEmpty(smilepayInfo.paymImg))
					{
						// default 이미지
						Picasso.with(SmilePayMainActivity.this).load(R.drawable.card_default).into(ivCardImage);
					}
					else
					{
						try
						{
							// URL에서 file name 구함
							String fileName = smilepayInfo.paymImg.substring(smilepayInfo.paymImg.lastIndexOf("/") + 1);
							LogUtil.d("paymImg full url :: " + smilepayInfo.paymImg);
							LogUtil.d("paymImg file Name :: " + fileName);
							// 간편결제 카드이미지가 있을 경우 - 파일로 보여줌
							if (HPCUtil.existsSmilePayCardImageFile(SmilePayMainActivity.this, fileName))
							{
								File file = HPCUtil.getSmilePayCardImage(SmilePayMainActivity.this, fileName);
								// 이미지 로드 및 이미지 미로드시 대체 이미지를 Default 이미지로 대체
								Picasso.with(SmilePayMainActivity.this).load(file).error(R.drawable.card_default).into(ivCardImage);
							}
							else
							{
								// 이미지 로드 및 이미지 미로드시 대체 이미지를 Default 이미지로 대체
								Picasso.with(SmilePayMainActivity.this).load(smilepayInfo.paymImg).error(R.drawable.card_default).into(ivCardImage);
							}

						}
						catch (Exception e)
						{
							// Any exception from the name lookup or the file helpers falls back to
							// the default image.
							e.printStackTrace();
							Picasso.with(SmilePayMainActivity.this).load(R.drawable.card_default).into(ivCardImage);
						}
					}

					btn_smilepay_card_add.setVisibility(View.GONE);
					linear_smilepay_style_use.setVisibility(View.GONE);
					relative_smilepay_style_card.setVisibility(View.VISIBLE);

					// A null or empty card name or number is shown as empty text rather than left
					// unset.
					String cardName = smilepayInfo.paymMeasNm;
					if (TextUtils.isEmpty(cardName))
						cardName = "";
					tvCardName.setText(cardName);

					String cardNo = smilepayInfo.paymMeasNo;
					if (TextUtils.isEmpty(cardNo))
						cardNo = "";
					tvCardNo.setText(cardNo);
				}
				else
				{
					btn_smilepay_card_add.setVisibility(View.VISIBLE);
					linear_smilepay_style_use.setVisibility(View.VISIBLE);
					relative_smilepay_style_card.setVisibility(View.GONE);
				}
				// The submenu shows whenever the flag is on, whether or not a card is stored.
				linear_smilepay_use_submenu.setVisibility(View.VISIBLE);
			}
			else
			{
				// 간편결제 미사용 설정
				btn_smilepay_card_add.setVisibility(View.VISIBLE);
				linear_smilepay_style_add.setVisibility(View.VISIBLE);
				linear_smilepay_use_submenu.setVisibility(View.GONE);

				linear_smilepay_style_use.setVisibility(View.GONE);
				relative_smilepay_style_card.setVisibility(View.GONE);
			}
		}
		else
		{
			// 간편결제 미사용 설정
			btn_smilepay_card_add.setVisibility(View.VISIBLE);
			linear_smilepay_style_add.setVisibility(View.VISIBLE);
			linear_smilepay_use_submenu.setVisibility(View.GONE);

			linear_smilepay_style_use.setVisibility(View.GONE);
			relative_smilepay_style_card.setVisibility(View.GONE);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_smilepay_style_add: // 간편결제 등록
				// No result is awaited; onResume redraws the screen on return.
				startActivity(new Intent(SmilePayMainActivity.this, SmilePayPolicyActivity.class));
				break;
			case R.id.relative_smilepay_use_submenu_setting: // 간편결제 설정
				smeilPayService("30");
				break;
			case R.id.relative_smilepay_use_submenu_withdraw: // 간편결제 등록 해제
				// The unregister request with code 90 is sent only from this popup's onWithdraw
				// callback.
				SmilePayWithdrawPopup smilepayDialog = new SmilePayWithdrawPopup(SmilePayMainActivity.this);
				smilepayDialog.setWithdrawListener(new SmilePayWithdrawPopup.withDrawListener() {

					@Override
					public void onWithdraw() {
						smeilPayService("90");
					}
				});
				smilepayDialog.show();
				break;

			case R.id.relative_smilepay_use_submenu_history: // 결제내역 조회
				smeilPayService("31");
				break;
			}
		}
	};

	/**
	 * 간편결제 관련 WEB 호출을 위한 토큰 요청 및 등록 해제 처리
	 */
	private void smeilPayService(final String requestCode)
	{
		// Loading is shown before the request, and both callbacks hide it first.
		showLoading();
		SmilepayManager manager = new SmilepayManager();

		manager.requestSmilePayService(this, requestCode, new IRequestTaskListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(Object p_bject) {
				hideLoading();
				SmilePayServiceResData resData;
				try
				{
					// For 90 the reply body is never read. Any success clears the stored card info
					// and sets the cached user's flag to false, then setGnb and setSmilePayUI
					// redraw the screen.
					if ("90".equalsIgnoreCase(requestCode))
					{
						// 간편결제 등록해지 - 해지 후 화면 처리
						SharedPref.setSmilePayInfo(SmilePayMainActivity.this, null);
						LoginManager.getInstance(SmilePayMainActivity.this).getUser().setMb_smilepay(false);
						setGnb();
						setSmilePayUI();
					}
					else
					{
						// 간편결제, 결제내역 조회 - 전달 받은 토큰으로 WEB 화면 호출
						resData = new Gson().fromJson((String) p_bject, SmilePayServiceResData.class);
						if (resData != null && !TextUtils.isEmpty(resData.rpsTokn))
						{
							/**
							 * 전달 받은 토큰으로 WEB 화면 호출
							 */
							Intent intent = new Intent(SmilePayMainActivity.this, SmilePayWebview.class);
							intent.putExtra("INTENT_DATA_PAGE_TOKEN", resData.rpsTokn);
							// Codes 30 and 31 both send page number 26, so the web screen gets the
							// same page number either way.
							intent.putExtra("INTENT_DATA_PAGE_NO", "26");
							startActivity(intent);
						}
						else
						{
							/**
							 *  에러 처리
							 */
							AlertMessage.show(SmilePayMainActivity.this, getString(R.string.dialog_title),
									getString(R.string.str_err_msg),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

										}
									});
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(SmilePayMainActivity.this, getString(R.string.str_err_msg), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(int e_code, String e_message){
				hideLoading();

				// Unlike the lock screen, the error text is shown as it comes rather than parsed
				// for a code; an empty text falls back to the generic message.
				String errMsg = e_message;

				if (TextUtils.isEmpty(errMsg))
				{
					errMsg = getString(R.string.str_err_msg);
				}

				AlertMessage.show(SmilePayMainActivity.this, getString(R.string.dialog_title),
						errMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}


		});
	}
}
