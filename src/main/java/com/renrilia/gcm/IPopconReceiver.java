/*
 * Acts only on the place library's wake-up broadcast that carries a content extra. It starts one
 * beacon popup activity for each entry in the content list. Each popup gets a new task, since a
 * receiver has no activity task of its own.
 */
package com.renrilia.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrilia.util.LogUtil;
import com.renrilia.yapBeacon.YapBeaconData;
import com.renrilia.yapBeacon.YapBeaconPushPopup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wakes the app when the place library (IPopconManager) has found a store's beacon: the store's offer
 * (placetime.content.key: {"body": {"contentList": [...]}}) opens the beacon popup.
 */
public class IPopconReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra("placetime.content.key");
		LogUtil.d("IPopconReceiver :: " + intent.getAction() + " " + content);
		// Other actions, or a missing extra, stop here after being logged.
		if (!"com.pelvofen.placetime.action.WAKEUP".equals(intent.getAction()) || content == null) {
			return;
		}
		// Malformed JSON or a missing body or contentList is logged and ends the loop; popups
		// already started for earlier entries stay open.
		try {
			JSONArray contents = new JSONObject(content).getJSONObject("body").getJSONArray("contentList");
			for (int i = 0; i < contents.length(); i++) {
				JSONObject offer = contents.getJSONObject(i);
				Intent popup = new Intent(context, YapBeaconPushPopup.class);
				popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// optString gives "" for a missing field instead of failing, so a partial entry
				// still opens a popup.
				popup.putExtra("beaconPushBean", new YapBeaconData(offer.optString("storeCode"), offer.optString("storeName"),
						offer.optString("cpnInfo"), offer.optString("brandImageUrl"), offer.optString("logoUrl"), offer.optString("infoMsg")));
				context.startActivity(popup);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
