/*
 * BroadcastReceiver whose onReceive does nothing, so any delivered broadcast is ignored.
 */
package com.skt.o2o.agentlibV3.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EmptyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
