/*
 * Tab page held as a plain object rather than a View. It inflates its own root ViewGroup and
 * offers subclasses Activity-like helpers. The first onWindowFocusChanged(true) posts onCreate
 * then onResume 500 ms later, and later calls post onResume only. Subclasses add their content to
 * the root with setContentView.
 */
package com.torrato.yiyi.base.yangji.tab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrato.yiyi.R;

@SuppressLint("InflateParams")
public abstract class BaseTabView {

	private ViewGroup mRootView = null;
	private Context mContext;
	private boolean isCreate = true;
	private Resources mResources;
	/**
	 * Set at the first focus gain, before the delayed onCreate has run.
	 */
	private boolean ifFinish = false;

	private LayoutInflater mInflater;
	protected CharSequence titleName;

	public BaseTabView(Context context) {
		this(context, null);
	}

	/**
	 * Puts the shorter side first whatever the rotation: a screen 1920 wide and 1080 high gives
	 * (1080, 1920).
	 */
	public Point getDisplayMetrics() {

		DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		if (screenHeight > screenWidth) {
			return new Point(screenWidth, screenHeight);
		} else {
			return new Point(screenHeight, screenWidth);
		}
	}

	protected abstract CharSequence getTitle();

	public CharSequence getTabTitle() {
		return titleName;
	}

	public abstract void onCreate();

	public abstract void onResume();

	public abstract void onStop();

	public abstract void onPause();

	public Context getContext() {
		return mContext;
	}

	public ViewGroup getRootView() {
		return mRootView;
	}

	public Resources getResources() {
		if (mResources == null) {
			mResources = mContext.getResources();
		}
		return mResources;
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id, Class<T> view) {
		return (T) mRootView.findViewById(id);
	}

	protected String getString(int string) {
		return getResources().getString(string);
	}

	public BaseTabView(Context context, ViewGroup root) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The view attaches to root only when a root is given. getTitle() runs here, before
		// subclass constructor bodies.
		mRootView = (ViewGroup) mInflater.inflate(R.layout.activity_base_main, root, (root == null) ? false : true);
		titleName = getTitle();
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		if (hasFocus) {
			if (isCreate) {
				isCreate = false;
				mRootView.postDelayed(new Runnable() {

					@Override
					public void run() {
						onCreate();
						onResume();
					}
				}, 500);
				ifFinish = true;
			} else {
				mRootView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (ifFinish) {
							onResume();
						}
					}
				}, 500);
			}
		}

	}

	protected void setContentView(View v) {
		mRootView.addView(v, 0);
	}

	protected void setContentView(int layout) {
		// Inflated with no parent and appended at the end, whereas the View overload inserts at
		// index 0.
		mRootView.addView(mInflater.inflate(layout, null, false));
	}
}
