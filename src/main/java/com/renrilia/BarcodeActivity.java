/*
 * Shows the member barcode screen: it draws a barcode from the stored mobile card number, then
 * shows or hides member, grade, point and banner sections depending on login state and
 * ServiceManager data. onCreate binds views, wires click handlers and renders once through
 * onRefreshView, which onResume calls again on every return and the refresh callback calls after a
 * successful reload. onResume raises the window to full brightness and onPause restores the level
 * read from system settings in onCreate, so those two calls must stay paired.
 */
package com.renrilia;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilia.common.CommonActivity;
import com.renrilia.data.CommonMainBannerData;
import com.renrilia.data.UserData;
import com.renrilia.manager.LoginManager;
import com.renrilia.manager.ServiceManager;
import com.renrilia.smilepay.SmilePayLockActivity;
import com.renrilia.smilepay.SmilePayPolicyActivity;
import com.renrilia.util.BarcodeUtil;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.SharedPref;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BarcodeActivity extends CommonActivity {
	
	TextView tvGrade;
	ImageView ivGrade;
	LinearLayout rlBrandChampion;
	LinearLayout rlMemberSpc;
	ImageView ivMembershipBanner;
	LinearLayout llMemberInfo;
	TextView tvBarcodeNo;
	LinearLayout llPointInfo;
	RelativeLayout layout_background, layout_spc_member_icon;
	LinearLayout layout_box;
	Button btnHappyPoint;
	Button btnRefresh;
	Button btnClose;
	
	
	public static final String INTENT_DATA_SMILEPAY = "INTENT_DATA_SMILEPAY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);

		tvGrade = (TextView)findViewById(R.id.tv_grade);
		ivGrade = (ImageView)findViewById(R.id.iv_grade);
		rlMemberSpc = (LinearLayout)findViewById(R.id.layout_spc_memeber);
		rlBrandChampion = (LinearLayout)findViewById(R.id.layout_brand_champion);
		ivMembershipBanner = (ImageView)findViewById(R.id.iv_event_banner);
		llMemberInfo = (LinearLayout)findViewById(R.id.layout_memeber_info);
		tvBarcodeNo = (TextView)findViewById(R.id.tv_barcode_card_no);
		llPointInfo = (LinearLayout) findViewById(R.id.layout_point);
		layout_background = (RelativeLayout) findViewById(R.id.layout_background);
		layout_box = (LinearLayout) findViewById(R.id.layout_box);
		layout_spc_member_icon =  (RelativeLayout) findViewById(R.id.layout_spc_member_icon);
		btnHappyPoint = (Button) findViewById(R.id.btn_menu_happypoint);
		btnHappyPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMain();
				finish();
			}
		});
		
		btnClose = (Button) findViewById(R.id.btn_gnb_close);
		LinearLayout linear_test_barcode = (LinearLayout)findViewById(R.id.linear_test_barcode);
		// The 260 x 86 dp barcode size is converted to pixels for the display density; at a
		// density of 3.0 that gives 780 x 258 px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86, getResources().getDisplayMetrics());
		String mobileCardNo = SharedPref.getMobileCardNo(BarcodeActivity.this);
    	BarcodeUtil.setBarcodeBitmap(linear_test_barcode, mobileCardNo, width, height, 0);
    	// The label shows the card number in the form HPCUtil formats for display, while the
    	// barcode encodes the raw stored value.
    	tvBarcodeNo.setText(HPCUtil.getMobileCardVisibleForm(BarcodeActivity.this));

		linear_test_barcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Opens SubWebViewActivity, passing the point page address under the INTENT_DATA_URL key
		// that activity reads.
		llPointInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BarcodeActivity.this, SubWebViewActivity.class);
				String url = "http://api.pointservice.example/mypage/point/mypoint.spc";
				i.putExtra("INTENT_DATA_URL", url );
				startActivity(i);
			}
		});
		
		btnRefresh = (Button) findViewById(R.id.btn_gnb_refresh);
		// Refresh visibility is decided only here, at creation; onRefreshView later restyles this
		// button but never changes whether it is shown.
		if( LoginManager.getInstance(BarcodeActivity.this).isLogin()) {
			btnRefresh.setVisibility(View.VISIBLE);
		}else {
			btnRefresh.setVisibility(View.GONE);
		}
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading indicator goes up before the task starts and both callbacks take it
				// down, but only success re-renders the view.
				showLoading();
				onStartRefreshTaks(new refreshCallback() {
					
					@Override
					public void onSuccess() {
						hideLoading();
						onRefreshView();
					}
					
					@Override
					public void onError() {
						hideLoading();
					}
				});
			}
		});
		findViewById(R.id.view_smile_pay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no user object the tap does nothing; a user with smile pay enabled goes to
				// the lock screen, any other user to the policy screen.
				UserData userData = LoginManager.getInstance(BarcodeActivity.this).getUser();

				if( userData != null ) {

					if( userData.getMb_smilepay() ) {
						Intent intent = new Intent(BarcodeActivity.this, SmilePayLockActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(BarcodeActivity.this, SmilePayPolicyActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		// The same 22 dp top margin is applied to the barcode and the point section, and the
		// edited params are set back on each view so the layout picks up the change.
		LinearLayout.LayoutParams  barcodeParams = (LinearLayout.LayoutParams) linear_test_barcode.getLayoutParams();
		LinearLayout.LayoutParams  pointParams = (LinearLayout.LayoutParams) llPointInfo.getLayoutParams();

		int dpiTopMargin = 22;

		int barcodeSmileMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpiTopMargin, getResources().getDisplayMetrics());

		barcodeParams.setMargins(0,barcodeSmileMarginTop,0,0);
		pointParams.setMargins(0,barcodeSmileMarginTop,0,0);

		linear_test_barcode.setLayoutParams(barcodeParams);
		llPointInfo.setLayoutParams(pointParams);

		// This view must be bound before onRefreshView runs, because that method sets its
		// visibility in both the logged-in and logged-out branches.
		layout_barcode_smilepay = (LinearLayout) findViewById(R.id.layout_barcode_smilepay);
		onRefreshView();
		setHappyShake(false);

		// The window and the starting brightness are kept in fields because onResume and onPause
		// both need them after onCreate has run.
		window = this.getWindow();
		try {
			// The system setting is on a 0–255 scale; if it is missing, the trace is printed and
			// curBrightness keeps its default of 0.
			curBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	private Window window;
	private int curBrightness;

	@Override
	protected void onResume() {
		super.onResume();
		onRefreshView();
		//밝기를 올린다.
		WindowManager.LayoutParams layoutpars = window.getAttributes();
		// A value of 1 forces this window to full brightness, overriding the system level while
		// the screen is in the foreground.
		layoutpars.screenBrightness = 1;
		window.setAttributes(layoutpars);

	}

	@Override
	protected void onPause() {
		super.onPause();
		//수정한 것을 원래대로 바꾼다.
		WindowManager.LayoutParams layoutpars = window.getAttributes();
		// Converts the saved 0–255 level to the 0–1 window scale; for example, 128 becomes 128 /
		// 255 ≈ 0.50.
		layoutpars.screenBrightness = curBrightness / (float)255;
		window.setAttributes(layoutpars);
	}

	LinearLayout layout_barcode_smilepay;
	/**
	 * Re-renders every login-dependent section from current LoginManager and ServiceManager state,
	 * so it can be called again at any time after onCreate has bound the views.
	 */
	private void onRefreshView() {
		ServiceManager mService = ServiceManager.getInstance(getApplicationContext());
		if( LoginManager.getInstance(BarcodeActivity.this).isLogin() ) {
			setGnb();
			llMemberInfo.setVisibility(View.VISIBLE);
			llPointInfo.setVisibility(View.VISIBLE);	
			
			String strGrade = mService.getGrade();
			// The grade is matched by substring; any grade without "VIP" ends up with the normal
			// text and icon, because the two remaining branches set the same values.
			if(strGrade.contains("VIP")) {
				tvGrade.setText(getString(R.string.str_grade_vip));
				ivGrade.setBackgroundResource(R.drawable.icon_member_vip);
			}
			else if(strGrade.contains("일반")) {
				tvGrade.setText(getString(R.string.str_grade_normal));
				ivGrade.setBackgroundResource(R.drawable.icon_member_normal);
			}
			else {
				tvGrade.setText(getString(R.string.str_grade_normal));
				ivGrade.setBackgroundResource(R.drawable.icon_member_normal);
			}
			// Officers get the member background, the member box and the white button variants;
			// everyone else gets a white background, a transparent box and the default buttons.
			if(mService.getOfficer()) {
				rlMemberSpc.setVisibility(View.VISIBLE);
				layout_background.setBackgroundResource(R.drawable.icon_membr_bg);
				layout_box.setBackgroundResource(R.drawable.icon_membr_box);
				layout_spc_member_icon.setVisibility(View.GONE);
				btnHappyPoint.setBackgroundResource(R.drawable.btn_happypoint_wh);
				btnRefresh.setBackgroundResource(R.drawable.btn_refresh_wh);
				btnClose.setBackgroundResource(R.drawable.btn_close_wh);
			} else {
				rlMemberSpc.setVisibility(View.GONE);
				
				layout_background.setBackgroundResource(android.R.color.white);
				layout_box.setBackgroundResource(android.R.color.transparent);
				layout_spc_member_icon.setVisibility(View.GONE);
				btnHappyPoint.setBackgroundResource(R.drawable.btn_happypoint);
				btnRefresh.setBackgroundResource(R.drawable.btn_navi_refresh_selector);
				btnClose.setBackgroundResource(R.drawable.btn_close);				
			}
			if(mService.getBrandChampion()) {
				rlBrandChampion.setVisibility(View.VISIBLE);
			} else {
				rlBrandChampion.setVisibility(View.GONE);
			}
			layout_barcode_smilepay.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the sections' space, so the barcode does not move when the user is
			// logged out.
			llMemberInfo.setVisibility(View.INVISIBLE);
			llPointInfo.setVisibility(View.INVISIBLE);
			layout_barcode_smilepay.setVisibility(View.INVISIBLE);
		}
		// Only the first banner is shown; its data is stored as the view's tag so the click
		// handler reads whatever banner was set on the last refresh.
		ArrayList<CommonMainBannerData> membershipDatas = mService.getMembershipBannerDatas();
		if(membershipDatas!=null && membershipDatas.size()>0 ) {
			CommonMainBannerData cmbd = membershipDatas.get(0);
			ivMembershipBanner.setVisibility(View.VISIBLE);
			Picasso.with(this).load(cmbd.imgpath).fit().into(ivMembershipBanner);

			ivMembershipBanner.setTag(cmbd);
			ivMembershipBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonMainBannerData data = (CommonMainBannerData) v.getTag();
					HPCUtil.moveEvent(BarcodeActivity.this, data.linkpage,	data.linkurl,	"memb",data.idx,data.bannertitle);
				}
			});
		}else {
			ivMembershipBanner.setVisibility(View.GONE);
		}
	}




}
