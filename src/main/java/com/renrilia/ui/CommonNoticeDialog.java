/*
 * Shows a translucent full-screen notice from one shared layout, choosing the body text, the
 * visibility of the sub-content and the button label from the dialog type string given at
 * construction. The title always comes from the constructor argument. The main button runs the
 * caller's listener, and a separate close button only dismisses.
 */
package com.renrilia.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrilia.R;

public class CommonNoticeDialog extends Dialog{
	
	Context mContext;
	/**
	 * Compared case-insensitively with the three constants in onCreate; it must not be null, since
	 * equalsIgnoreCase is called on it.
	 */
	String dialogType;
	String title;
	String message;
	View.OnClickListener onClickListener;
	
	public final static String DIALOG_TYPE_NOTICE ="DIALOG_TYPE_NOTICE";
	public final static String DIALOG_TYPE_BEACON_ISSUE ="DIALOG_TYPE_BEACON_ISSUE";
	public final static String DIALOG_TYPE_TODAY_CHANCE_ISSUE ="DIALOG_TYPE_TODAY_CHANCE_ISSUE";
	
	public CommonNoticeDialog(Context context, String dialogType,
			String title, String message, View.OnClickListener onClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		this.dialogType = dialogType;
		this.title = title;
		this.message = message;
		this.onClickListener = onClickListener;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_today_chance_coupon);
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_dialog_title);
		TextView tvPopupContent = (TextView)findViewById(R.id.tv_popup_content);
		TextView tvPopupSubContent = (TextView)findViewById(R.id.tv_popup_sub_content);
		Button btnCoupon = (Button)findViewById(R.id.btn_today_chance_coupon_ok);
		
		tvTitle.setText(title);
		

		// Today-chance type: the body is a fixed string resource, the sub-content is shown and the
		// message argument is not used.
		if(dialogType.equalsIgnoreCase(DIALOG_TYPE_TODAY_CHANCE_ISSUE)){
			tvPopupContent.setText(mContext.getString(R.string.str_today_chance_coupon_my_coupon_content));
			tvPopupSubContent.setVisibility(View.VISIBLE);
			btnCoupon.setText(R.string.str_today_chance_coupon_my_coupon_move);
		}else if(dialogType.equalsIgnoreCase(DIALOG_TYPE_BEACON_ISSUE)){
			
			String pointText = mContext.getString(R.string.beacon_point_dialog_content1);
			String saveText =  mContext.getString(R.string.beacon_point_dialog_content3);
			// Beacon type: two string resources are joined, with the first wrapped in a tag, and
			// the message argument is not used.
			tvPopupContent.setText(Html.fromHtml("<color>"+pointText+"</color>"+saveText));
			tvPopupSubContent.setVisibility(View.GONE);
			btnCoupon.setText(mContext.getString(R.string.str_ok));
		}else{
			// Any other type, including the notice constant, shows the message and falls back to
			// the already-issued string resource when it is null or empty.
			if(TextUtils.isEmpty(message))
				message = mContext.getString(R.string.str_today_chance_coupon_my_coupon_already_issue);
			
			tvPopupContent.setText(message);
			tvPopupSubContent.setVisibility(View.GONE);
			btnCoupon.setText(mContext.getString(R.string.str_ok));
		}
		// This button does not dismiss the dialog by itself, so the caller's listener has to close
		// it if needed.
		btnCoupon.setOnClickListener(onClickListener);
		Button btnClose = (Button)findViewById(R.id.btn_popup_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
