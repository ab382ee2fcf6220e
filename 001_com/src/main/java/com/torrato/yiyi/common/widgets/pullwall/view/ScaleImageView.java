package com.torrato.yiyi.common.widgets.pullwall.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the picture wall: as wide as its column, and as high as the picture's proportions
 * make it. The proportions come from setImageWidth/setImageHeight (known before the picture has
 * loaded), else from the drawable shown.
 */
public class ScaleImageView extends ImageView {

	private int imageWidth, imageHeight;

	public ScaleImageView(Context context) {
		super(context);
		// FIT_XY stretches the picture to the view, whose proportions are the picture's, so
		// nothing is distorted.
		setScaleType(ScaleType.FIT_XY);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		// Layout again, since the height follows from the proportions.
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = imageWidth, h = imageHeight;
		Drawable d = getDrawable();
		// Set sizes win over the drawable's, which may be a placeholder of other proportions until
		// the picture loads.
		if ((w <= 0 || h <= 0) && d != null) {
			w = d.getIntrinsicWidth();
			h = d.getIntrinsicHeight();
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without proportions or a width bound, plain ImageView measuring applies; the long
		// product below cannot overflow.
		if (w <= 0 || h <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// e.g. a 300 x 450 picture in a 540 px column is 810 px high.
		setMeasuredDimension(width, (int) ((long) width * h / w));
	}
}
