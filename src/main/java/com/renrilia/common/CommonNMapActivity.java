package com.renrilia.common;

import android.os.Bundle;

import com.nhn.android.maps.NMapActivity;
import com.renrilia.ui.LoadingDialog;
import com.renrilia.util.SharedPref;

/**
 * The base of the app's map screens: the app's settings and the loading spinner, as the other
 * screens have them.
 */
public class CommonNMapActivity extends NMapActivity {

	protected SharedPref pref;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new SharedPref(this, "HPC-mobile");
	}

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}
}
