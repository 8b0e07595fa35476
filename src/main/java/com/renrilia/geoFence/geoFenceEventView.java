/*
 * Shows a single O2O event as a popup that can appear over the lock screen. onCreate reads the
 * event JSON from INTENT_DATA_EVENT, parses it with Gson, wires the buttons and shows the event
 * text; onResume then sets the title from the event's run type. The coupon button either moves
 * straight to the event when the user is logged in, or stores the event in geoFenceManager with
 * the shown flag set and opens IntroActivity. Close, back, coupon and any pause all finish the
 * activity, so it does not remain after leaving the foreground.
 */
package com.renrilia.geoFence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrilia.IntroActivity;
import com.renrilia.R;
import com.renrilia.common.CommonActivity;
import com.renrilia.manager.LoginManager;
import com.renrilia.util.LogUtil;
import com.skt.o2o.client.datamodel.v1.O2OEvent;

public class geoFenceEventView extends CommonActivity
{
	/**
	 * Set to this in onCreate; the not-logged-in coupon path passes it to
	 * geoFenceManager.getInstance, which keeps only its application context.
	 */
	Context mCtx;

	public final static String INTENT_DATA_EVENT = "INTENT_DATA_EVENT";

	/**
	 * Stays null when the intent carried no JSON; onResume checks this before reading any fields.
	 */
	O2OEvent event = null ;

	/* Viewlayout */
	Button btnCoupon;
	Button btnClose;
	Button btnPopupClose;
	TextView tvEventText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geofence_event);
		
		String strEvent = getIntent().getStringExtra(INTENT_DATA_EVENT);
		LogUtil.d("geofence event view oncreate");
		
		// With no extra, the activity finishes before looking up views, so event, the buttons and
		// the listeners stay unset.
		if (strEvent == null)
		{
			LogUtil.d("geofence event view strEvent == null");
			finish();
		}
		
		else {
			
		// Mirrors the Gson toJson calls made by O2OCallbacks and StaticEventReceiver, mapping the
		// JSON fields back into an O2OEvent.
		event = new Gson().fromJson(strEvent, O2OEvent.class);
		
		mCtx = this;

		btnCoupon = (Button) findViewById(R.id.btn_coupon);
		btnPopupClose = (Button) findViewById(R.id.btn_popup_close);
		btnClose = (Button) findViewById(R.id.btn_close);
		tvEventText = (TextView)findViewById(R.id.tv_event_text);
		// These flags let the popup turn the screen on and show above the keyguard; onPause clears
		// the same set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		btnCoupon.setOnClickListener(onClickListener);
		btnPopupClose.setOnClickListener(onClickListener);
		btnClose.setOnClickListener(onClickListener);
		tvEventText.setOnClickListener(onClickListener);
		
		
		String text = event.text;
		// A null or empty text becomes "", so the TextView is never handed null.
		if (TextUtils.isEmpty(text)) text = "";
		
		tvEventText.setText(text);
		
		LogUtil.d("geofence event oncreate end");
	}
	}

	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.btn_popup_close:
				case R.id.btn_close:
					finish();
					break;
				case R.id.btn_coupon:
					if(LoginManager.getInstance(geoFenceEventView.this).isLogin()) {
						moveGeoFenceEvent(event);
					}
					else {
						// 로그인 후 이벤트를 보여주도록 저장해 둔다.
						geoFenceManager.getInstance(mCtx);
						// The event and a true shown flag go into geoFenceManager's static fields,
						// where they outlive this activity's finish below.
						geoFenceManager.setGeoFenceEvent(event);
						geoFenceManager.getInstance(mCtx);
						geoFenceManager.setShowEventView(true);
						Intent intent = new Intent(geoFenceEventView.this, IntroActivity.class);
						startActivity(intent);
						// Passing 0, 0 removes the transition animation when switching to
						// IntroActivity.
						geoFenceEventView.this.overridePendingTransition(0, 0);
					}
					
					
					// Both coupon paths end by closing the popup.
					finish();
					break;
				case R.id.tv_event_text:
					break;
				default: break;

			}
		}
	};

	@Override
	protected  void  onPause() {
		
		LogUtil.d("geofence event onPause");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		// Any pause, including the screen turning off, ends the popup, so it shows only once per
		// launch.
		finish();
		super.onPause();
	}
	
	

	@Override
	public void onBackPressed() {
		LogUtil.d("geofence event onBackPressed");
		finish();
		
		super.onBackPressed();
	}
	
	@Override
	protected void onResume()
	{
		LogUtil.d("geofence event onResume");
		super.onResume();

		String url = null;
		String eventtype = null;
		String metadata = null;
		String imageurl = null;
		
		
		if(event != null)
		{
			//get notification
			try {

				url = event.notification;
				eventtype = event.runType;
				metadata = event.metaData;
				imageurl = event.imgUrl;
				
			} catch(Exception e) {

				LogUtil.d("fail event view : " + e.getMessage());
				finish();
			}

			LogUtil.d("eventView Url : " + url);
			if(url != null && url.equals("")) {
			}

			// A null or empty run type becomes "", giving the title "O2O Event - []".
			if(eventtype == null || eventtype.equals("")) {
				eventtype = "";
			}
			
			if(metadata != null && metadata.equals("")) {
			}
			if(imageurl != null && imageurl.equals("")) {
			}
			
			
			// For example, a run type of X gives the title "O2O Event - [X]".
			setTitle("O2O Event - [" + eventtype + "]");
		
			}
		}
}
