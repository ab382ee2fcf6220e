/*
 * Row of dots marking the banner's pages, one dot added per page. The dots sit in an inner
 * horizontal LinearLayout, which is this view's only child. The current page's dot is the only one
 * disabled.
 */
package com.torrato.yiyi.base.yangji.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrato.yiyi.R;

public class BannerPageIndicator extends LinearLayout {

	// 用来存储上下文
	private Context mContext = null;
	// 用来存储小圆点图标的LinearLayout
	private LinearLayout mLinearLayout = null;

	public BannerPageIndicator(Context aContext) {
		super(aContext);
		// mContext must be set before initPageIndicatorViews, which builds views with it.
		mContext = aContext;
		initPageIndicatorViews();
	}

	public BannerPageIndicator(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		mContext = aContext;
		initPageIndicatorViews();
	}

	private void initPageIndicatorViews() {
		// 创建LinearLayout对象用来存储小圆点
		mLinearLayout = new LinearLayout(mContext);
		// 设置添加到BannerPageInicatorView中后的显示类型为水平显示
		mLinearLayout.setOrientation(HORIZONTAL);
		// 将这个小圆点的LinearLayout对象添加到当前自定义的LinearLayout的视图组中
		this.addView(mLinearLayout);
	}

	/**
	 * 函数名称: addDotsView
	 * <p>
	 * 功 能：向LinearLayout中添加一个小圆点
	 * <p>
	 * 参 数: 无
	 * <p>
	 * 返回值: 无
	 */
	public void addDotsView() {
		// 创建一个ImageView对象
		ImageView dotsImageView = new ImageView(mContext);
		dotsImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_dot));

		// 创建一个LayoutParams对象
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp.
		layoutParams.setMargins(10, 10, 10, 10);
		// 将小圆点的视图添加到mLinearLayout中
		mLinearLayout.addView(dotsImageView, layoutParams);
	}

	/**
	 * 函数名称: setCurrentDot
	 * <p>
	 * 功 能：根据当前Banner显示界面，设置小圆点的选中状态
	 * <p>
	 * 参 数：@param aPosition 当前索引
	 * <p>
	 * 返回值: 无
	 */
	public void setCurrentDot(int aPosition) {
		// 获取当前小圆点的总个数
		int childViewCount = mLinearLayout.getChildCount();
		for (int i = 0; i < childViewCount; i++) {
			// With 3 dots and aPosition 1, dot 1 is disabled and dots 0 and 2 are enabled. A
			// position outside 0..count-1 leaves every dot enabled.
			if (i == aPosition) {
				mLinearLayout.getChildAt(i).setEnabled(false);
			} else {
				mLinearLayout.getChildAt(i).setEnabled(true);
			}
		}
	}

	/**
	 * BannerView.removeViews calls this so that dots and pages are cleared together.
	 */
	public void removeViews() {
		mLinearLayout.removeAllViews();
	}
}
