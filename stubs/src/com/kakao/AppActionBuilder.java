package com.kakao;

import org.json.JSONArray;

/**
 * Stand-in for the Kakao SDK's AppActionBuilder (the Kakao SDK, a messaging service, can't be
 * had): the app button of a KakaoTalk link, one part per OS.
 */
public class AppActionBuilder {

	/** An app button's action. */
	public static class AppAction {
		final JSONArray infos;

		AppAction(JSONArray infos) {
			this.infos = infos;
		}
	}

	private final JSONArray mInfos = new JSONArray();

	public AppActionBuilder addActionInfo(AppActionInfoBuilder.AppActionInfo info) {
		mInfos.put(info.json);
		return this;
	}

	public AppAction build() {
		return new AppAction(mInfos);
	}
}
