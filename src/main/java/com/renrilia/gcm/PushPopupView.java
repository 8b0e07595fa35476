package com.renrilia.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrilia.R;

/**
 * The popup of a Happy Order push (SmartPushManager.setPopupDialogView), started with the push's
 * extras: the title and text of its order type in the size PushPopupValue gives that type;
 * confirming opens the app with the push's extras and its title, as RichView does.
 */
public class PushPopupView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_popup);
		final Intent push = getIntent();
		String orderType = PushNotificationBuilder.getOrderType(push.getStringExtra(PushMsg.Key.OPTION));
		final String title = PushPopupValue.getNotiTitleText(orderType);
		if (title != null) {
			PushPopupValue.setLayoutValuesForOType(orderType, findViewById(R.id.layout_push_popup));
		}
		String message = PushPopupValue.getNotiMessageText(orderType);
		((TextView) findViewById(R.id.tv_push_popup_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
		((TextView) findViewById(R.id.tv_push_popup_message)).setText(message == null ? push.getStringExtra("msg") : message);

		findViewById(R.id.btn_push_popup_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RichView.openApp(PushPopupView.this, push, title);
			}
		});
		findViewById(R.id.btn_push_popup_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
