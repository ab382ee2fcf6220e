/*
 * Binds GoodsModel items to list rows, each showing name, author, one type-dependent detail line,
 * price and an image. The image's height follows the item's aspect ratio at half the screen width.
 * Images load through xUtils BitmapUtils, and its callbacks write the loaded size back onto the
 * model, so later binds of the same item can size the row before the image arrives. Row taps go to
 * an optional AdapterView.OnItemClickListener set through setOnItemClickListener.
 */
package com.torrato.yiyi.ui.home.painting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.common.widgets.pullwall.imagelru.ImageFetcher;
import com.torrato.yiyi.model.GoodsModel;

/**
 * 画作++视频 item显示适配器
 * 
 */
public class PaintingAdapter extends IBaseAdapter<GoodsModel> {
	private ImageFetcher mImageFetcher;
	int width;
	BitmapUtils mBitmapUtils;
	AdapterView.OnItemClickListener clickListener;
	/**
	 * getView switches on this value to choose the detail label. Any value other than 0, 1 or 2
	 * leaves that TextView's text untouched.
	 */
	private int type = 0;// 0:图库 1:视频 2:市场

	public PaintingAdapter(Context context,int type) {
		super(context);
		this.type  =type;
		
		mImageFetcher = new ImageFetcher(mContext, 240);
		mImageFetcher.setLoadingImage(R.drawable.default_image);
		mImageFetcher.setExitTasksEarly(false);

		mBitmapUtils = new BitmapUtils(mContext);
		// 加载失败图片
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		// Fixed image width for every row: half the screen width in pixels.
		width = mContext.getResources().getDisplayMetrics().widthPixels / 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsModel duitangInfo = lists.get(position);
		// Views are inflated and their children looked up only for new rows. Recycled rows reuse
		// the ViewHolder kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.infos_list, null);
			ViewHolder holder = new ViewHolder();
			holder.m_img = (ImageView) convertView.findViewById(R.id.m_img);
			holder.m_title = (TextView) convertView.findViewById(R.id.m_title);
			holder.m_author = (TextView) convertView.findViewById(R.id.m_author);
			holder.m_sell_count = (TextView) convertView.findViewById(R.id.m_sell_count);
			holder.m_price = (TextView) convertView.findViewById(R.id.m_price);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.m_title.setText(duitangInfo.goods_name);
		holder.m_author.setText("作者："+duitangInfo.member_nick); 
		switch (type) {
		case 0:
			holder.m_sell_count.setText("尺寸："+duitangInfo.goods_size);
			break;
		case 1:
			holder.m_sell_count.setText("时长："+duitangInfo.goods_video_time); 
			break;
		case 2:
			holder.m_sell_count.setText("售出："+duitangInfo.goods_salenum);
			break;
		default:
			break;
		}
		
		holder.m_price.setText("￥"+duitangInfo.goods_price);

		int height = 0;
		// Keeps the image's aspect ratio at the fixed width. For example, width 540 and an
		// 800×1200 image give 540 × 1200 / 800 = 810 px. A stored width of 0 falls back to
		// WRAP_CONTENT.
		if (duitangInfo.goods_image_width != 0)
			height = width * duitangInfo.goods_image_height
					/ duitangInfo.goods_image_width;
		else
			height = LinearLayout.LayoutParams.WRAP_CONTENT;

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, height);
		holder.m_img.setLayoutParams(ll);

		mBitmapUtils.display(holder.m_img, duitangInfo.goods_image_url,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// Storing the loaded size on the model lets the next bind of this item
						// compute a fixed height instead of wrap_content.
						duitangInfo.goods_image_height = bitmap.getHeight();
						duitangInfo.goods_image_width = bitmap.getWidth();
						container.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
						container.setImageDrawable(drawable);
						// The fallback drawable's intrinsic size is stored too, so later binds
						// size the row to it.
						duitangInfo.goods_image_height = drawable.getIntrinsicHeight();
						duitangInfo.goods_image_width = drawable.getIntrinsicWidth();
					}
				});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener receives null for parent and view, and the row position as both
				// position and id.
				if (clickListener != null)
					clickListener.onItemClick(null, null, position, position);
			}
		});

		return convertView;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	class ViewHolder {
		ImageView m_img;
		TextView m_title; // 名字
		TextView m_author;// 作者
		TextView m_sell_count;// 尺寸/时长/售出量
		TextView m_price; // 售价
	}
}
