package com.renrilia.gcm;

import android.content.Context;

import com.pelvofen.placetime.PlaceTime;
import com.renrilia.manager.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's hold on the place library: beacon scanning in the background while the member takes
 * beacon offers. Starting it also asks for the offers of the place last found, for this member.
 */
public class IPopconManager {

	private final Context mContext;
	private final PlaceTime mPlaceTime;

	public IPopconManager(Context context) {
		mContext = context;
		mPlaceTime = new PlaceTime(context);
	}

	public void start() {
		mPlaceTime.startPlaceTime(PlaceTime.STATUS_SETTING_ON);
		try {
			mPlaceTime.sendUserData(new JSONObject().put("user_id", LoginManager.getInstance(mContext).getUser().getUserId()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		mPlaceTime.stopPlaceTimeBackground();
	}
}
