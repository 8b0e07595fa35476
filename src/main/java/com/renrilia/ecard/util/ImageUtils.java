package com.renrilia.ecard.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the e-card's lists show images from the server (Universal Image Loader).
 */
public class ImageUtils {

	/** Kept in memory and on disk, so a list scrolled back shows them at once. */
	public static DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** The same, with the given drawable shown while loading and when the image can't be had. */
	public static DisplayImageOptions getImageOptions(int placeholderResId) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(placeholderResId).showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId).build();
	}
}
