/*
 * Builds a storylink posting URI and starts an activity for it. The URI carries the post text, the
 * calling app's id, version and name, and a JSON preview of the page, each value URL-encoded in
 * the given charset. isAvailableIntent lets a caller check first that some app handles the scheme.
 */
package com.renrilia.ecard.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

/**
 * Posts to KakaoStory through its app: a storylink://posting link with the text, the app that
 * posts and a preview of the page (title, description, images).
 */
public class KakaoStoryLink {

	private static final String STORY_LINK = "storylink://posting";

	private final Context mContext;

	private KakaoStoryLink(Context context) {
		mContext = context;
	}

	public static KakaoStoryLink getLink(Context context) {
		return new KakaoStoryLink(context);
	}

	/** true when an app (KakaoStory) takes the link. */
	public boolean isAvailableIntent() {
		// MATCH_DEFAULT_ONLY counts only activities that would take an implicit VIEW intent, like
		// the one openKakaoLink starts.
		return !mContext.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_VIEW, Uri.parse(STORY_LINK)), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
			String encoding, Map<String, Object> urlInfo) {
		try {
			JSONObject info = new JSONObject();
			for (Map.Entry<String, Object> entry : urlInfo.entrySet()) {
				Object value = entry.getValue();
				// String arrays become JSON arrays, so an imageurl value of {"a.png", "b.png"}
				// goes out as a list. Other values are put as they are.
				info.put(entry.getKey(), value instanceof String[] ? new JSONArray(Arrays.asList((String[]) value)) : value);
			}
			String link = STORY_LINK + "?post=" + URLEncoder.encode(post, encoding)
					+ "&appid=" + URLEncoder.encode(appId, encoding)
					+ "&appver=" + URLEncoder.encode(appVer, encoding)
					+ "&apiver=1.0"
					+ "&appname=" + URLEncoder.encode(appName, encoding)
					+ "&urlinfo=" + URLEncoder.encode(info.toString(), encoding);
			// With no app for the scheme this throws ActivityNotFoundException; isAvailableIntent
			// tells beforehand whether that would happen.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (UnsupportedEncodingException | JSONException e) {
			// An unknown charset name or a bad JSON value becomes an unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
}
