/*
 * A bare activity that only runs the base creation and sets no layout.
 */
package com.renrilia;

import android.app.Activity;
import android.os.Bundle;

public class DemoMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
