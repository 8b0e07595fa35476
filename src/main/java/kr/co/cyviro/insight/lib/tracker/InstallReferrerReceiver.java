package kr.co.cyviro.insight.lib.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.cyviro.insight.CyviRoCore;

/** Receives the store's install referrer (com.android.vending.INSTALL_REFERRER) for the tracker. */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CyviRoCore.broadcastInstall(context, intent);
    }
}
