package com.torrato.yiyi.ui.main.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torrato.yiyi.common.widgets.RoundImageView;

/**
 * Round avatar of the live room (host and viewers); drawn like RoundImageView.
 */
public class CircleImageView extends RoundImageView {

	/**
	 * Both constructors pass straight through; the AttributeSet one lets layouts inflate it.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
