/*
 * Shows a full-screen translucent popup for a "today's chance" coupon, made of an image loaded
 * from a URL with Picasso, a title and a message. Any part whose value is empty is hidden. The
 * caller must pass data through setTodayChanceData before the dialog is first shown, because
 * onCreate calls setData, which reads todayChanceData's fields directly. The coupon button runs
 * the click listener given to the constructor, and the close button dismisses the dialog.
 */
package com.renrilia.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilia.R;
import com.renrilia.data.TodayChanceData;
import com.renrilia.util.LogUtil;
import com.squareup.picasso.Picasso;

/**
 * 오늘의 찬스 팝업
 */
public class TodayChanceDialog extends Dialog {

	Context mContext = null;


	ImageView tvEvnetImage;
	TextView title;
	TextView content;

	TodayChanceData todayChanceData;
	/**
	 * Attached only to the coupon button; what a click does, including whether the dialog closes,
	 * is decided by the caller.
	 */
	View.OnClickListener onClickListener;

	public TodayChanceDialog(Context context, View.OnClickListener onClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_today_chance);
		
		tvEvnetImage = (ImageView) findViewById(R.id.iv_today_chance);
		title = (TextView) findViewById(R.id.tv_today_chance_title);
		content = (TextView) findViewById(R.id.tv_today_chance_content);

		Button btnCoupon = (Button) findViewById(R.id.btn_coupon);
		btnCoupon.setOnClickListener(onClickListener);

		Button btnClose = (Button) findViewById(R.id.btn_popup_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Runs after the views are looked up; calling setData before onCreate would find these
		// view fields still null.
		setData();
	}

	public void setTodayChanceData(TodayChanceData todayChanceData) {
		this.todayChanceData = todayChanceData;
	}

	/**
	 * Each part is handled the same way: an empty value sets its view to GONE so the layout closes
	 * the gap, and a non-empty value shows the view and fills it. For example, an empty img_path
	 * with a name and a message shows only the title and the content text.
	 */
	public void setData() {

		if(TextUtils.isEmpty(todayChanceData.img_path)) {
			tvEvnetImage.setVisibility(View.GONE);
		} else {
			LogUtil.d("img_path :: " + todayChanceData.img_path);
			tvEvnetImage.setVisibility(View.VISIBLE);
			// Picasso loads the image asynchronously, so it can appear after the dialog is already
			// on screen.
			Picasso.with(mContext).load(todayChanceData.img_path).into(tvEvnetImage);
		}
		if(TextUtils.isEmpty(todayChanceData.coupon_name)) {
			title.setVisibility(View.GONE);
		} else {
			LogUtil.d("coupon_name :: " + todayChanceData.coupon_name);
			title.setVisibility(View.VISIBLE);
			title.setText(todayChanceData.coupon_name);
		}
		if(TextUtils.isEmpty(todayChanceData.coupon_message)) {
			content.setVisibility(View.GONE);
		} else {
			LogUtil.d("coupon_message :: " + todayChanceData.coupon_message);
			content.setVisibility(View.VISIBLE);
			content.setText(todayChanceData.coupon_message);
		}

	}
	
	
	
}
