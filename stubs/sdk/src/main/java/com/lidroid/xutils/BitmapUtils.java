// Stand-in for xUtils 2's BitmapUtils: shows an image from a file path, file://, content:// or
// http(s) uri on a view by handing the load to Picasso 2.5.2; callbacks run on the main thread.
// A null or empty uri shows the load-failed image.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	/** Picasso holds targets weakly: each view keeps its current target alive, and a new display on
	 *  the same (recycled) view cancels the previous one. */
	private static final Map<View, Target> TARGETS = new WeakHashMap<View, Target>();

	private final Context context;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		defaultConfig.setBitmapMaxSize(maxWidth, maxHeight);
		return this;
	}

	/** Picasso's shared executor does the loading, so the pool size is not used. */
	public BitmapUtils configThreadPoolSize(int threadPoolSize) {
		return this;
	}

	/** Cancels every load this instance started. */
	public void cancel() {
		Picasso.with(context).cancelTag(this);
		synchronized (TARGETS) {
			for (Iterator<Target> it = TARGETS.values().iterator(); it.hasNext(); ) {
				Target t = it.next();
				if (t instanceof LoadTarget && ((LoadTarget<?>) t).owner() == this) it.remove();
			}
		}
	}

	public <T extends View> void display(T container, String uri) {
		if (container instanceof ImageView) {
			ImageView iv = (ImageView) container;
			forget(iv);
			RequestCreator rc = request(uri);
			if (rc == null) {
				Picasso.with(context).cancelRequest(iv);
				iv.setImageDrawable(defaultConfig.getLoadFailedDrawable());
			} else {
				if (defaultConfig.getLoadFailedDrawable() != null) rc.error(defaultConfig.getLoadFailedDrawable());
				rc.into(iv);
			}
		} else {
			display(container, uri, new DefaultBitmapLoadCallBack<T>());
		}
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		forget(container);
		if (container instanceof ImageView) Picasso.with(context).cancelRequest((ImageView) container);
		RequestCreator rc = request(uri);
		if (rc == null) {
			callBack.onLoadFailed(container, uri, defaultConfig.getLoadFailedDrawable());
			return;
		}
		Target target = new LoadTarget<T>(container, uri, callBack);
		synchronized (TARGETS) {
			TARGETS.put(container, target);
		}
		rc.into(target);
	}

	/** A request for uri with the configured size limit, or null when uri is null or empty. */
	private RequestCreator request(String uri) {
		if (uri == null || uri.trim().length() == 0) return null;
		Picasso picasso = Picasso.with(context);
		RequestCreator rc = uri.startsWith("/") ? picasso.load(new File(uri)) : picasso.load(uri);
		rc.tag(this);
		if (defaultConfig.getMaxWidth() > 0 && defaultConfig.getMaxHeight() > 0) {
			rc.resize(defaultConfig.getMaxWidth(), defaultConfig.getMaxHeight()).centerInside().onlyScaleDown();
		}
		return rc;
	}

	private void forget(View container) {
		Target old;
		synchronized (TARGETS) {
			old = TARGETS.remove(container);
		}
		if (old != null) Picasso.with(context).cancelRequest(old);
	}

	/** Hands a Picasso result to the callback; holds the view weakly so the map can let it go. */
	private class LoadTarget<T extends View> implements Target {
		private final WeakReference<T> ref;
		private final String uri;
		private final BitmapLoadCallBack<T> callBack;

		LoadTarget(T container, String uri, BitmapLoadCallBack<T> callBack) {
			this.ref = new WeakReference<T>(container);
			this.uri = uri;
			this.callBack = callBack;
		}

		BitmapUtils owner() {
			return BitmapUtils.this;
		}

		private T done() {
			T view = ref.get();
			if (view != null) {
				synchronized (TARGETS) {
					if (TARGETS.get(view) == this) TARGETS.remove(view);
				}
			}
			return view;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			T view = done();
			if (view != null) callBack.onLoadCompleted(view, uri, bitmap, defaultConfig, loadFrom(from));
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			T view = done();
			if (view != null) callBack.onLoadFailed(view, uri, defaultConfig.getLoadFailedDrawable());
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	}

	private static BitmapLoadFrom loadFrom(Picasso.LoadedFrom from) {
		switch (from) {
		case MEMORY:
			return BitmapLoadFrom.MEMORY_CACHE;
		case DISK:
			return BitmapLoadFrom.DISK_CACHE;
		default:
			return BitmapLoadFrom.URI;
		}
	}
}
