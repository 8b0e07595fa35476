package com.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Kakao SDK's KakaoLink (the Kakao SDK, a messaging service, can't be had): makes
 * the app's link message builder and hands the built link to KakaoTalk.
 */
public class KakaoLink {

	private final Context mContext;

	private KakaoLink(Context context) {
		mContext = context;
	}

	public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
		return new KakaoLink(context.getApplicationContext());
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() throws KakaoParameterException {
		try {
			String appVer = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			return new KakaoTalkLinkMessageBuilder(mContext.getPackageName(), appVer == null ? "" : appVer);
		} catch (PackageManager.NameNotFoundException e) {
			throw new KakaoParameterException(e.getMessage());
		}
	}

	/** Opens the link in KakaoTalk; its answer comes to the activity under requestCode. */
	public void sendMessageResult(String linkContents, Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(linkContents)), requestCode);
	}
}
