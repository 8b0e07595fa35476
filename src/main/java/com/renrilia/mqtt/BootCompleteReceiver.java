/*
 * Accepts broadcasts, but onReceive is empty, so delivery has no effect.
 */
package com.renrilia.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
