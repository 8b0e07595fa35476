/*
 * Shows a beacon message from two intent extras, falling back to the app's beacon title; the only
 * action is closing.
 */
package com.renrilia.popup;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrilia.R;

/**
 * A store's beacon message: its title ("beaconNotiTitle", else the app's beacon title) and text
 * ("beaconMessage").
 */
public class BeaconPopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beacon_popup);

		// TextUtils.isEmpty covers both a missing and an empty title; a missing message shows as
		// empty text.
		String title = getIntent().getStringExtra("beaconNotiTitle");
		((TextView) findViewById(R.id.tv_beacon_popup_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.beacon_dialog_title) : title);
		((TextView) findViewById(R.id.tv_beacon_popup_message)).setText(getIntent().getStringExtra("beaconMessage"));
		findViewById(R.id.btn_beacon_popup_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
