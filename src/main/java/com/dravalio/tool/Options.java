/*
 * Factory for the DisplayImageOptions that NewsAdapter and ChannelChildGridAdapter take in their
 * constructors. Each call builds a new options object, so each adapter holds its own.
 */
package com.dravalio.tool;

import com.newchinalife.dravalio.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Options {
	/**
	 * List pictures: a placeholder while loading and when there is none, cached in memory and on
	 * disk.
	 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_placeholder)
				.showImageForEmptyUri(R.drawable.image_placeholder)
				.showImageOnFail(R.drawable.image_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
