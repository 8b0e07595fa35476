package com.renrilia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrilia.util.LogUtil;

public class PaymentRelayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent data = getIntent();
		if (data != null) {
			String dataString = data.getDataString();

			if (dataString != null && dataString.contains( "happypointcard://" ) && dataString.contains("TID")) {
				LogUtil.d("ISP relay string :: " + dataString);
				RenriLiaApplication.paymentRelayString = dataString.substring("happypointcard://".length(), dataString.length());
				LogUtil.d("paymentRelayString :: " + RenriLiaApplication.paymentRelayString);
			}
		}
		// Runs whether or not a value was stored, so this screen never stays open.
		finish();
	}
}
