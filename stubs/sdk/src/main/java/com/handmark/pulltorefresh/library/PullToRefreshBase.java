// Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshBase: a vertical LinearLayout holding
// the refreshable view; a drag past a threshold at the start (or end) of the content calls the
// listener, and a text header (or footer) shows the refreshing label until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * Unlike the library, there is no MANUAL_REFRESH_ONLY mode.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeader() { return this == PULL_FROM_START || this == BOTH; }

		boolean showFooter() { return this == PULL_FROM_END || this == BOTH; }
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader, mFooter;
	private final int mTouchSlop, mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing;
	/** 0 = not pulling, 1 = pulling from start, -1 = pulling from end. */
	private int mPulling;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = makeLabel(context);
		mFooter = makeLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView makeLabel(Context context) {
		TextView tv = new TextView(context);
		int pad = mThreshold / 4;
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Loading...");
		tv.setVisibility(GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children declared inside this view in layout XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final Mode getMode() {
		return mMode;
	}

	public void setRefreshingLabel(CharSequence label) {
		mHeader.setText(label);
		mFooter.setText(label);
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows the refreshing header and calls the listener, as a pull from the start would. */
	public final void setRefreshing() {
		if (!mRefreshing) startRefresh(true);
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		(fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (mListener2 != null) {
			if (fromStart) mListener2.onPullDownToRefresh(this);
			else mListener2.onPullUpToRefresh(this);
		}
	}

	/** Which way a drag of dy may pull now: 1 from the start, -1 from the end, 0 not at all. */
	private int pullDirection(float dy) {
		if (mRefreshing || mMode == Mode.DISABLED) return 0;
		if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) return 1;
		if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) return -1;
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mPulling = pullDirection(ev.getY() - mInitialY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = 0;
			break;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			return !mRefreshing && mMode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0) mPulling = pullDirection(dy);
			if (mPulling != 0) {
				// Half the drag, in the pull's direction only, moves the content as feedback.
				int offset = (int) (mPulling > 0 ? Math.max(dy, 0) : Math.min(dy, 0)) / 2;
				// No label shows while pulling; the library's header shows pull and release
				// labels.
				scrollTo(0, -offset);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != 0) {
				int pulled = Math.abs(getScrollY());
				boolean fromStart = mPulling > 0;
				scrollTo(0, 0);
				mPulling = 0;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > mThreshold) startRefresh(fromStart);
				return true;
			}
			return false;
		}
		return false;
	}
}
