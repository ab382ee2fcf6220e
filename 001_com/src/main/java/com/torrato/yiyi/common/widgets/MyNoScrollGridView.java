package com.torrato.yiyi.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView sized to its full content, with no scrolling of its own, for use inside a scrolling
 * parent.
 */
public class MyNoScrollGridView extends GridView {

	public MyNoScrollGridView(Context context) {
		super(context);
	}

	public MyNoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so MAX_VALUE >> 2 is its largest
		// size; AT_MOST gives the full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
