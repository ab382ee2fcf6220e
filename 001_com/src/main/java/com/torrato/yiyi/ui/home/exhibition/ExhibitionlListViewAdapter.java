/*
 * Renders ActivityModel items as list rows that show only the activity's banner image. getView
 * inflates the row layout only when no recycled view is offered. It keeps the image view in a
 * ViewHolder stored as the row's tag, and on every call loads activity_banner into it through the
 * shared ImageLoader singleton.
 */
package com.torrato.yiyi.ui.home.exhibition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.ui.home.view.ConstantAspectRatioImageView;

public class ExhibitionlListViewAdapter extends IBaseAdapter<ActivityModel> {

	Picasso mPicasso = Picasso.with(this.mContext);
	private ImageLoader mImageLoader;

	{
		mImageLoader = ImageLoader.getInstance();
	}

	public ExhibitionlListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A recycled row reuses the holder from its tag, so the inflate and findViewById run only
		// once per row view.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.home_echbition_listview, null);

			viewholder.exhbition_past_img = (ConstantAspectRatioImageView) convertView
					.findViewById(R.id.exhbition_past_img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		ActivityModel activitymodel = getItem(position);
		// The image is set on every call, even for recycled rows, so a reused row shows the banner
		// of its new item instead of the old one.
		mImageLoader.displayImage(activitymodel.activity_banner, viewholder.exhbition_past_img);
		return convertView;
	}

	private class ViewHolder {
		public ConstantAspectRatioImageView exhbition_past_img;
	}
}
