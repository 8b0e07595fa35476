package com.renrilia.smilepay;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.data.SmilePayInfo;
import com.renrilia.util.BarcodeUtil;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.SharedPref;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * The one-time payment number as a barcode, with the card it pays from: the card's image, name and
 * number.
 */
public class SmilePayBarcode extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smile_pay_barcode);

		// the card that pays is kept for the payment screen (SmilePayMainActivity), its image under its file name
		final SmilePayInfo card = new SmilePayInfo();
		card.paymImg = getIntent().getStringExtra("INTENT_DATA_CARD_IMG_PATH");
		card.paymMeasNm = getIntent().getStringExtra("INTENT_DATA_CARD_NAME");
		card.paymMeasNo = getIntent().getStringExtra("INTENT_DATA_CARD_N0");
		SharedPref.setSmilePayInfo(this, card);
		if (!TextUtils.isEmpty(card.paymImg)) {
			final ImageView image = (ImageView) findViewById(R.id.iv_card_img);
			Picasso.with(this).load(card.paymImg).into(image, new Callback.EmptyCallback() {
				@Override
				public void onSuccess() {
					HPCUtil.saveSmilePayCardImage(SmilePayBarcode.this, card.paymImg.substring(card.paymImg.lastIndexOf("/") + 1),
							((BitmapDrawable) image.getDrawable()).getBitmap());
				}
			});
		}
		((TextView) findViewById(R.id.tv_card_name)).setText(card.paymMeasNm);
		((TextView) findViewById(R.id.tv_card_no)).setText(card.paymMeasNo);
		showBarcode(this, getIntent().getStringExtra("INTENT_DATA_OTC_N0"));

		findViewById(R.id.btn_smilepay_barcode_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Draws the number as the barcode of the screen and writes it under it. */
	static void showBarcode(Activity activity, String number) {
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86, activity.getResources().getDisplayMetrics());
		BarcodeUtil.setBarcodeBitmap(activity.findViewById(R.id.linear_smilepay_barcode), number, width, height, 0);
		((TextView) activity.findViewById(R.id.tv_smilepay_barcode_no)).setText(number);
	}
}
