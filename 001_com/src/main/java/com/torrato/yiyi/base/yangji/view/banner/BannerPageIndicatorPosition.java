/*
 * Position codes read by BannerView.setBannerPageIndicatorPosition; any other value leaves the
 * dots without alignment rules.
 */
package com.torrato.yiyi.base.yangji.view.banner;

public class BannerPageIndicatorPosition {
	// 位于上方左侧
	public static final int K_PARENT_TOP_LEFT = 1;
	// 位于上方居中
	public static final int K_PARENT_TOP_CENTER = 2;
	// 位于上方右侧
	public static final int K_PARENT_TOP_RIGHT = 3;
	// 位于下方左侧
	public static final int K_PARENT_BUTTOM_LEFT = 4;
	// 位于下方居中
	public static final int K_PARENT_BUTTOM_CENTER = 5;
	// 位于下方右侧
	public static final int K_PARENT_BUTTOM_RIGHT = 6;
}
