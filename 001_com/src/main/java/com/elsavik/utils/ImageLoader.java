/*
 * One shared loader. loadImage tags the view with the path and shows a cached bitmap at once.
 * Otherwise it queues a load task and submits one runner to the pool. Each runner polls one task
 * from the queue, so it may run a task other than the one queued with it; in LIFO mode the newest
 * request goes first. A loaded bitmap is cached and then posted to the UI thread.
 */
package com.elsavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews off the main thread, kept in an LRU memory cache. Tasks wait in a
 * queue taken first-in (FIFO) or last-in (LIFO) first; a view shows only the picture last asked
 * for it (its tag).
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	/**
	 * Created on the first getInstance call; later threadCount and type arguments are ignored.
	 */
	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mLruCache;
	private final ExecutorService mThreadPool;
	private final LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private final Type mType;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		// An eighth of the maximum heap, counted in bytes. Example: a 256 MB heap gives a 32 MB
		// cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counted in bytes, so it matches the byte budget above.
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount);
	}

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	public Bitmap getBitmapFromLruCache(String key) {
		return key == null ? null : mLruCache.get(key);
	}

	/**
	 * Shows the picture at path (a file, or an address when isFromNet) in imageView.
	 */
	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
		// Tagged before the cache check, so an older load still pending for this view sees a
		// different tag and won't overwrite it.
		imageView.setTag(path);
		Bitmap bm = getBitmapFromLruCache(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		final ImageSizeUtil.ImageSize size = ImageSizeUtil.getImageViewSize(imageView);
		synchronized (mTaskQueue) {
			mTaskQueue.add(new Runnable() {
				@Override
				public void run() {
					Bitmap b = isFromNet ? DownloadImgUtils.downloadImgByUrl(path, imageView) : decode(path, size);
					// On a failed load nothing is cached and the view keeps what it shows.
					if (b == null) return;
					mLruCache.put(path, b);
					final Bitmap shown = b;
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checked on the UI thread: the view may have been reused for another
							// path since the load started.
							if (path.equals(imageView.getTag())) imageView.setImageBitmap(shown);
						}
					});
				}
			});
		}
		// One runner per queued task keeps the number of runs equal to the number of tasks.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (mTaskQueue) {
					task = mType == Type.LIFO ? mTaskQueue.pollLast() : mTaskQueue.pollFirst();
				}
				if (task != null) task.run();
			}
		});
	}

	private static Bitmap decode(String path, ImageSizeUtil.ImageSize size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A first pass reads only the size (outWidth, outHeight); the second decodes at the
		// reduced sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, size.width, size.height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
