/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had): only what SnSManager calls. */
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

/** Shares straight to the member's timeline; the stand-in keeps what is shared in {@link #SHARED}. */
public final class ShareApi {
	public static final List<ShareContent> SHARED = new ArrayList<ShareContent>();

	public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
		if (AccessToken.getCurrentAccessToken() == null) {
			callback.onError(new FacebookException("not signed in"));
			return;
		}
		SHARED.add(content);
		callback.onSuccess(new Sharer.Result(String.valueOf(SHARED.size())));
	}
}
