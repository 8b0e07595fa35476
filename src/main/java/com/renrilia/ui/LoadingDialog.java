package com.renrilia.ui;

import android.app.Dialog;
import android.content.Context;

import com.renrilia.R;

/**
 * The spinner shown while a request runs; it can't be cancelled by the user.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.layout_loading_dialog);
		setCancelable(false);
	}
}
