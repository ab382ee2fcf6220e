package com.torrato.yiyi.common.widgets.pullwall.imagelru;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Image loader settings of the picture wall: the largest image edge, the picture shown while
 * loading, and whether loading is held back (e.g. while the wall is flung). The loads themselves
 * are Picasso's, tagged with this fetcher; the callers show their pictures through BitmapUtils, so
 * nothing is loaded through it yet.
 */
public class ImageFetcher {

	private final Context context;
	private final int imageSize;
	private int loadingImage;

	public ImageFetcher(Context context, int imageSize) {
		// The application context outlives activities, so holding it keeps no activity alive; the
		// given context is used when there is none.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.imageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	/** True holds back this fetcher's pending loads, false lets them go on. */
	public void setExitTasksEarly(boolean exitEarly) {
		if (exitEarly) {
			// Only requests tagged with this fetcher are held back; resumeTag lets them start.
			Picasso.with(context).pauseTag(this);
		} else {
			Picasso.with(context).resumeTag(this);
		}
	}
}
