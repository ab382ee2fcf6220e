// Stand-in for the app's second Universal Image Loader instance: a separate real UIL ImageLoader
// (own configuration, caches and engine) with its own singleton; all work is done by UIL 1.9.5.
package com.nostra13.universalimageloader.core;

public class ImageLoader2 extends ImageLoader {

	private static volatile ImageLoader2 instance;

	public static ImageLoader2 getInstance() {
		if (instance == null) {
			synchronized (ImageLoader2.class) {
				if (instance == null) instance = new ImageLoader2();
			}
		}
		return instance;
	}

	protected ImageLoader2() {
	}
}
