package com.renrilia.ecard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrilia.R;

/**
 * The e-card's spinner while a request or a file task runs, with an optional line of text.
 */
public class CusProgressDialog extends Dialog {

	private final TextView mLoadingText;

	public CusProgressDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_ecard_progress);
		mLoadingText = (TextView) findViewById(R.id.tv_ecard_progress_text);
	}

	public void setLoadingText(int resId) {
		mLoadingText.setText(resId);
		mLoadingText.setVisibility(View.VISIBLE);
	}
}
