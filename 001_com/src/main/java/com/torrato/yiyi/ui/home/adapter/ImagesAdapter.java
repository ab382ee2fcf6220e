/*
 * Pages through a list of image URLs in a ViewPager. One ImageView per URL is created up front,
 * and each image is loaded with xUtils BitmapUtils when its page is instantiated. Tapping a page
 * opens PhotoActivity with the whole URL list and the tapped position. A null list is replaced by
 * an empty one, which gives zero pages.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.torrato.yiyi.ui.home.PhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends PagerAdapter {
	/**
	 * Index i holds the view for urls[i], and getCount is the size of this list.
	 */
	List<ImageView> mViewList = new ArrayList<ImageView>();

	BitmapUtils mBitmapUtils;
	List<String> urls;

	public ImagesAdapter(Context c, int select, List<String> list) {
		mBitmapUtils = new BitmapUtils(c);
		if (list == null) {
			list = new ArrayList<String>();
		}
		urls = list;
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(c);
			mViewList.add(iv);
		}
	}
	public ImagesAdapter(Context c, List<String> list) {
		this(c,0,list);
	}

	public View getView(int position) {
		return mViewList.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		// getCount equals the list size, so position is always below the size and the modulo
		// leaves it unchanged. For example, with 3 views, position 2 stays 2.
		View view = mViewList.get(position % mViewList.size());
		((ViewPager) container).removeView(view);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView view = mViewList.get(position % mViewList.size());
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		((ViewPager) container).addView(view);
		// Indexes urls with the raw position, which is valid because both lists have the same
		// length.
		mBitmapUtils.display(view, urls.get(position));

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured per page, so each view opens the viewer at its own image.
				PhotoActivity.startActivity(v.getContext(), urls, position);
			}
		});
		return view;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check matches a
		// page to its view.
		return view == object;
	}
}
