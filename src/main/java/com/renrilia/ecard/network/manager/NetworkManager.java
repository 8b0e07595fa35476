/*
 * Process-wide holder of one Volley RequestQueue, an ImageLruCache and an ImageLoader built on
 * both, created on the first getInstance call.
 */
package com.renrilia.ecard.network.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class NetworkManager 
{
	private static NetworkManager instance = null;
	
	private ImageLruCache mImageCache = null;
	private RequestQueue mQueue = null;
	private ImageLoader mImageLoader = null;

	private NetworkManager(Context context) {
		mImageCache = new ImageLruCache();
		mQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mQueue, mImageCache);
	}
	
	/**
	 * Only the first call builds the instance; later contexts are ignored.
	 */
	private static void init(Context context) {
		if (instance == null) {
			instance = new NetworkManager(context);
		}
	}
	
	public static NetworkManager getInstance(Context context) {
		// The application context is preferred so the singleton does not hold on to an activity.
		// The passed context is used only if that is null.
		Context ctx_app = context.getApplicationContext();
		init(ctx_app != null ? ctx_app : context);
		return instance;
	}
	
	public ImageLruCache getCache() {
		return mImageCache;
	}
	
	public RequestQueue getQueue() {
		return mQueue;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void add(Request<?> request) {
		mQueue.add(request);
	}
}
