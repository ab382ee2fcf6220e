/*
 * Callback that receives the index of the banner page that was tapped.
 */
package com.torrato.yiyi.base.yangji.view.banner;

public interface BannerItemClickListener {
	public void onBannerItemClickListener(int position);
}
