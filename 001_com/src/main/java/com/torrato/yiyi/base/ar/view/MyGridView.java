package com.torrato.yiyi.base.ar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torrato.yiyi.common.widgets.MyNoScrollGridView;

/**
 * The publish forms' name for MyNoScrollGridView: a grid as tall as all its rows, for use inside a
 * ScrollView.
 */
public class MyGridView extends MyNoScrollGridView {

	/**
	 * Adds nothing to MyNoScrollGridView but this name.
	 */
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
