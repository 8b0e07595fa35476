package com.kakao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's AppActionInfoBuilder (the Kakao SDK, a messaging service, can't be
 * had): what the app's button of a KakaoTalk link passes to the app on one OS.
 */
public class AppActionInfoBuilder {

	/** One OS's part of an app button. */
	public static class AppActionInfo {
		final JSONObject json;

		AppActionInfo(JSONObject json) {
			this.json = json;
		}
	}

	private final JSONObject mJson = new JSONObject();

	private AppActionInfoBuilder(String os) {
		put("os", os);
	}

	public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
		return new AppActionInfoBuilder("android");
	}

	public static AppActionInfoBuilder createiOSActionInfoBuilder() {
		return new AppActionInfoBuilder("ios");
	}

	/** The parameters the app gets when the button opens it. */
	public AppActionInfoBuilder setExecuteParam(String executeParam) {
		return put("execparam", executeParam);
	}

	/** The parameters the store gets when the app is not installed. */
	public AppActionInfoBuilder setMarketParam(String marketParam) {
		return put("marketparam", marketParam);
	}

	public AppActionInfo build() {
		return new AppActionInfo(mJson);
	}

	private AppActionInfoBuilder put(String key, String value) {
		try {
			mJson.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}
}
