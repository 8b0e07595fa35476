/*
 * Shows a confirmation dialog with close, cancel and OK buttons. Close and cancel only dismiss it,
 * while OK dismisses it and then calls onWithdraw on the registered listener, if one is set.
 */
package com.renrilia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.renrilia.R;

public class SmilePayWithdrawPopup extends Dialog {
	Context mContext = null;

	Button btn_withdraw_popup_close;
	Button btn_smilepay_withdraw_ok;
	Button btn_smilepay_withdraw_cancel;

	withDrawListener listener;

	public interface withDrawListener {
		void onWithdraw();
	}

	public SmilePayWithdrawPopup(Context context) {
		this(context, R.style.CustomDialog);
	}

	public SmilePayWithdrawPopup(Context context, int theme) {
		super(context, R.style.CustomDialog);
		mContext = context;
		init();

	}

	private void init() {
		setContentView(R.layout.layout_smile_pay_withdraw_popup);

		btn_withdraw_popup_close = (Button) findViewById(R.id.btn_withdraw_popup_close);
		btn_smilepay_withdraw_ok = (Button) findViewById(R.id.btn_smilepay_withdraw_ok);
		btn_smilepay_withdraw_cancel = (Button) findViewById(R.id.btn_smilepay_withdraw_cancel);

		btn_withdraw_popup_close.setOnClickListener(mOnClickListener);
		btn_smilepay_withdraw_ok.setOnClickListener(mOnClickListener);
		btn_smilepay_withdraw_cancel.setOnClickListener(mOnClickListener);

	}

	/**
	 * The listener can be set any time before OK is tapped; without one, OK only dismisses the
	 * dialog.
	 */
	public void setWithdrawListener(withDrawListener mListener) {
		this.listener = mListener;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_withdraw_popup_close:
			case R.id.btn_smilepay_withdraw_cancel:
				dismiss();
				break;
			case R.id.btn_smilepay_withdraw_ok:
				// Dismissal comes before the callback, so onWithdraw runs after the dialog has
				// already been asked to close.
				dismiss();
				if (listener != null) {
					listener.onWithdraw();
				}

				break;
			default:
				break;
			}
		}
	};
}
