/*
 * An ImageView that, once it has been laid out, resizes itself to 150dp tall and scales its width
 * to keep the bitmap's aspect ratio.
 */
package com.torrato.yiyi.ui.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ScaleScreenImageView extends ImageView{

	Context ct;
	public ScaleScreenImageView(Context context) {
		super(context);
		ct = context;
	}

	public ScaleScreenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ct = context;
	}

	public ScaleScreenImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ct = context;
	}	

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Before layout the height is 0, so the bitmap is set but the view keeps its current size.
		if (this.getHeight() <= 0 ){
			return;
		}
		
		
		Log.d("getheight", bm.getHeight() + "");
		// This is the scale from bitmap pixels to the 150dp target. At density 2 the target is
		// 300px, so a 600x400 bitmap gets 0.75 and a width of 450.
		float es = (float)dip2px(ct, 150) / bm.getHeight();
		int width = (int) (bm.getWidth() * es);
		ViewGroup.LayoutParams param = this.getLayoutParams();
		
		param.height = dip2px(ct, 150);
		param.width = width;
		Log.d("h+w", param.height + ":" + param.width);
		this.setLayoutParams(param);
	}
	

    /**
     * Converts dp to pixels and rounds to the nearest pixel, e.g. 150dp at density 1.5 is 225.5,
     * which becomes 225.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
