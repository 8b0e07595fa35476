/* Stand-in for the Facebook SDK (a sign-in and sharing service that can't be had): only what SnSManager calls. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A Graph call. The stand-in keeps what is posted to the member's feed in {@link #FEED}; a call
 * without a current sign-in fails with the code of an invalid token (190).
 */
public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	/** The posts made, each the parameters of its request. */
	public static final List<Bundle> FEED = new ArrayList<Bundle>();

	private final AccessToken accessToken;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public void executeAsync() {
		final GraphResponse response;
		if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
			response = new GraphResponse(new FacebookRequestError(190));
		} else {
			if (httpMethod == HttpMethod.POST && "/me/feed".equals(graphPath)) {
				FEED.add(parameters);
			}
			response = new GraphResponse(null);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(response);
			}
		});
	}
}
