package com.elsavik.utils;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes for decoding a picture no larger than the ImageView that shows it.
 */
public class ImageSizeUtil {

	public static class ImageSize {
		public int width;
		public int height;
	}

	/**
	 * The view's size: measured, else its layout size, else its max size, else the screen's.
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize size = new ImageSize();
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		size.width = pick(imageView.getWidth(), lp == null ? 0 : lp.width, imageView.getMaxWidth(), dm.widthPixels);
		size.height = pick(imageView.getHeight(), lp == null ? 0 : lp.height, imageView.getMaxHeight(), dm.heightPixels);
		return size;
	}

	/**
	 * Zero and negative values (unmeasured 0, MATCH_PARENT -1, WRAP_CONTENT -2) fall through to
	 * the next source.
	 */
	private static int pick(int measured, int layout, int max, int screen) {
		if (measured > 0) return measured;
		if (layout > 0) return layout;
		// Integer.MAX_VALUE is excluded because it means no limit.
		if (max > 0 && max < Integer.MAX_VALUE) return max;
		return screen;
	}

	/**
	 * The sample size that brings the picture of options (bounds decoded) down to about reqWidth x
	 * reqHeight.
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
			// Math.max(…, 1) keeps a zero request from dividing by zero. A 4000x3000 picture asked
			// at 1080x1920 gives round(3.70) = 4 and round(1.56) = 2.
			int widthRadio = Math.round(options.outWidth * 1.0f / Math.max(reqWidth, 1));
			int heightRadio = Math.round(options.outHeight * 1.0f / Math.max(reqHeight, 1));
			// The larger ratio wins, so both sides come down near the request. The result is never
			// below 1.
			inSampleSize = Math.max(1, Math.max(widthRadio, heightRadio));
		}
		return inSampleSize;
	}
}
