package com.renrilia.mqtt;

import android.content.Context;
import android.content.Intent;

/**
 * Shows a count on the app's launcher icon, for the launchers that take the badge broadcast.
 */
public class IconBadge {

	private final Context mContext;

	public IconBadge(Context context) {
		mContext = context;
	}

	public void setIconBadge(int count) {
		Intent launcher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		if (launcher == null || launcher.getComponent() == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", mContext.getPackageName());
		intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
		mContext.sendBroadcast(intent);
	}
}
