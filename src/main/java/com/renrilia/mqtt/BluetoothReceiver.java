/*
 * Records whether Bluetooth is currently discoverable, storing true or false under "useScanMode"
 * in the "HPC-mobile" preferences each time a scan-mode broadcast arrives.
 */
package com.renrilia.mqtt;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrilia.util.SharedPref;

public class BluetoothReceiver extends BroadcastReceiver{
	
	private final String LOG_TAG = getClass().getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		checkScanMode(context, intent, new SharedPref(context, "HPC-mobile"));
	}
	
	private void checkScanMode(Context context, Intent intent, SharedPref pref) {
		// The -1 fallback matches no case, so an intent without the extra leaves the stored value
		// unchanged.
		int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
		switch(scanMode) {
		case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
			updateBluetoothScanMode(pref, true);
			break;
		case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
		case BluetoothAdapter.SCAN_MODE_NONE:
			updateBluetoothScanMode(pref, false);
			break;
		default:
			break;
		}
	}
	
	private void updateBluetoothScanMode(SharedPref pref, boolean condition) {
		pref.putSharedPreference("useScanMode", condition);
	}
}
