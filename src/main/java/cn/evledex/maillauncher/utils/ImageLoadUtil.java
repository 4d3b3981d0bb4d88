package cn.evledex.maillauncher.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader settings for the user's avatar.
 */
public class ImageLoadUtil {
	private static DisplayImageOptions imageOptions;

	/** Avatars are cached in memory and on disk; the view keeps its own picture until one loads. */
	public static DisplayImageOptions getImageOptions() {
		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}
		return imageOptions;
	}
}
