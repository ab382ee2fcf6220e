package com.torrato.yiyi.ui.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that always reports focus, so its marquee runs in a list row that never
 * gets real focus.
 */
public class ForcedTextView extends TextView {

	public ForcedTextView(Context context) {
		this(context, null);
	}

	public ForcedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// The marquee scrolls only in a focused view, so the view reports focus even without it.
		return true;
	}
}
