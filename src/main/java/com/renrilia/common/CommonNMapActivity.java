package com.renrilia.common;

import android.os.Bundle;

import com.nhn.android.maps.NMapActivity;
import com.renrilia.util.SharedPref;

/**
 * The base of the app's map screens: the app's settings, as the other screens have them.
 */
public class CommonNMapActivity extends NMapActivity {

	protected SharedPref pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new SharedPref(this, "HPC-mobile");
	}
}
