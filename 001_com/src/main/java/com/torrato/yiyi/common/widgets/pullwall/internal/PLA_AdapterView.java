package com.torrato.yiyi.common.widgets.pullwall.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * Base of the picture wall: a vertically scrolling view that shows the items of an adapter and
 * reports taps on them through its own OnItemClickListener (it is no android.widget.AdapterView).
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	/**
	 * Its own listener type, since this view is a ScrollView and no android.widget.AdapterView.
	 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Calls the item click listener, if any; true when there was one. */
	public boolean performItemClick(View view, int position, long id) {
		// With no listener, no click sound plays and false lets the caller handle the tap.
		if (mOnItemClickListener == null) {
			return false;
		}
		// The sound plays before the listener runs, so it sounds even if the listener leaves the
		// screen.
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	/**
	 * Subclasses hold the adapter themselves; this class keeps no adapter.
	 */
	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);
}
