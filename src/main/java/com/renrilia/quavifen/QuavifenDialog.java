package com.renrilia.quavifen;

import android.app.Dialog;
import android.content.Context;

import com.renrilia.R;

/**
 * Shown while the login waits in the traffic queue; one at a time. Cancelling it (back) ends the
 * wait: the queue client reports UserStop.
 */
public class QuavifenDialog extends Dialog {

	private static QuavifenDialog sDialog;

	private QuavifenDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.layout_quavifen_dialog);
		setCanceledOnTouchOutside(false);
	}

	public static QuavifenDialog Show(Context context) {
		Close();
		sDialog = new QuavifenDialog(context);
		sDialog.show();
		return sDialog;
	}

	public static void Close() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
