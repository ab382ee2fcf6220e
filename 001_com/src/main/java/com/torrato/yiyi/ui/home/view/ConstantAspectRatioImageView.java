/*
 * An ImageView whose height follows its given width at a fixed 658:1010 ratio; any height
 * constraint from the parent is ignored.
 */
package com.torrato.yiyi.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ConstantAspectRatioImageView extends ImageView {
	public ConstantAspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConstantAspectRatioImageView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度按 658:1010 的宽高比随宽度确定
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer arithmetic truncates the height, e.g. a width of 1010 gives 658 and a width of
		// 505 gives 329.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(width*658 / 1010, MeasureSpec.EXACTLY));
	}
}
