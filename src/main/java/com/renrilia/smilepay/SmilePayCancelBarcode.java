/*
 * Shows the cancel number as a barcode with its digits, reusing the payment screen's drawing code
 * and view ids.
 */
package com.renrilia.smilepay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renrilia.R;

/**
 * The barcode that the counter scans to cancel a payment ("INTENT_DATA_BARCODE_N0").
 */
public class SmilePayCancelBarcode extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smile_pay_cancel_barcode);

		// The layout must hold the ids that showBarcode looks up; an empty number leaves the
		// barcode area blank.
		SmilePayBarcode.showBarcode(this, getIntent().getStringExtra("INTENT_DATA_BARCODE_N0"));

		findViewById(R.id.btn_smilepay_barcode_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
