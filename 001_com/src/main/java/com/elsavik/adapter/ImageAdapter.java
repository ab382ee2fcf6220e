/*
 * Binds a grid of square photo cells and tracks a caller-owned list of selected pictures. Each tap
 * toggles the picture in that list, updates the cell's check mark and notifies an
 * OnItemSelectListener. Adding is refused, with onMaxSize instead, once the list holds
 * ChooseActivity.select_size items. Images come from the shared ImageLoader.
 */
package com.elsavik.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavik.activity.ChooseActivity;
import com.elsavik.helper.AnimationHelper;
import com.elsavik.model.PictureData;
import com.elsavik.utils.ImageLoader;
import com.torrato.yiyi.R;

import java.util.List;

public class ImageAdapter extends IBaseAdapter<PictureData.PictureInfo> {
	/**
	 * The caller's list, changed in place by clicks, so the caller sees the same selection the
	 * cells show.
	 */
	private List<PictureData.PictureInfo> listSelectPictures;
	private OnItemSelectListener itemSelectListener;

	private int itemWidth = 0;
	private int itemHeight = 0;

	private ImageLoader mImageLoader;

	public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	/**
	 * 图片列表适配器构造函数
	 * 
	 * @param context
	 * @param listSelectPictures
	 *            已选中的图片
	 */
	public ImageAdapter(Context context,
			List<PictureData.PictureInfo> listSelectPictures) {
		super(context);
		this.listSelectPictures = listSelectPictures;
		// Three cells per screen-width row after a 12 dp allowance. For example a 1080 px wide
		// screen at density 3 gives (1080 - 36) / 3 = 348 px per side.
		int width = (Resources.getSystem().getDisplayMetrics().widthPixels - dpToPx(12)) / 3;
		itemWidth = width;
		itemHeight = width;
		// Obtained once with 3 and LIFO as its arguments; every cell loads through this instance.
		mImageLoader = ImageLoader.getInstance(3,
				ImageLoader.Type.LIFO);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_choose_img, null);

			AbsListView.LayoutParams al = new AbsListView.LayoutParams(itemWidth, itemHeight);
			convertView.setLayoutParams(al);
			// The holder constructor stores itself as the view's tag, which the getTag call below
			// relies on for new and recycled views alike.
			new ImageHolder(convertView);
		}

		convertView.setId(position);

		final ImageHolder holder = (ImageHolder) convertView.getTag();
		final PictureData.PictureInfo info = getItem(position);
		
		Bitmap b = mImageLoader.getBitmapFromLruCache(info.getPhotoUrl());
		if(b == null){
			// On a cache miss the placeholder is set first, so a recycled cell does not keep
			// showing the previous picture while loading.
			holder.ivPhoto.setImageResource(R.drawable.pictures_no);
			mImageLoader.loadImage(info.getPhotoUrl(), holder.ivPhoto, false);
		}else{
			mImageLoader.loadImage(info.getPhotoUrl(), holder.ivPhoto, false);
		}
		// Check-mark state is rebuilt on every bind because recycled views carry the state of
		// whatever picture they showed before.
		if (listSelectPictures.contains(info)) {
			holder.cb_imageSelect.setSelected(true);
			holder.cb_imageSelect.setVisibility(View.VISIBLE);
		} else {
			holder.cb_imageSelect.setSelected(false);
			holder.cb_imageSelect.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationHelper.addAnimation(holder.cb_imageSelect);
				if (!listSelectPictures.contains(info)) {
					// Uses equality, so the limit stops additions only when the size is exactly
					// select_size; the early return skips onChaged.
					if (listSelectPictures.size() == ChooseActivity.select_size) {
						if (itemSelectListener != null) {
							itemSelectListener.onMaxSize(listSelectPictures);
						}
						return;
					} else {
						listSelectPictures.add(info);
						holder.cb_imageSelect.setSelected(true);
						holder.cb_imageSelect.setVisibility(View.VISIBLE);
					}
				} else {
					// Deselecting is never limited and always reaches onChaged below.
					listSelectPictures.remove(info);
					holder.cb_imageSelect.setSelected(false);
					holder.cb_imageSelect.setVisibility(View.GONE);
				}

				if (itemSelectListener != null) {
					itemSelectListener.onChaged(listSelectPictures);
				}
			}
		});

		return convertView;
	}
	
	
	public int dpToPx(float dp) {
		Context c = getContext();
		Resources resources = (c == null) ? Resources.getSystem() : c.getResources();
		// Converts dp to pixels using the context's display metrics, or the system's when there is
		// no context; 12 dp at density 3 is 36 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}
	
	
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

	/**
	 * imageView的渐入动画
	 * 
	 * @param displayedImageView
	 * @param bitmap
	 */
	private void fadeInDisplay(ImageView displayedImageView, Bitmap bitmap) {
		// Cross-fades from a transparent layer to the bitmap over 500 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE,
				new BitmapDrawable(displayedImageView.getResources(), bitmap) });
		displayedImageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		public ImageHolder holder;

		public CustomBitmapLoadCallBack(ImageHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			// Ignores the stored holder and fades the bitmap into the container the load was for.
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total,
				long current) {
		}
	};

	/**
	 * onChaged follows every accepted toggle; onMaxSize follows a refused addition.
	 */
	public interface OnItemSelectListener {
		void onChaged(List<PictureData.PictureInfo> list);

		void onMaxSize(List<PictureData.PictureInfo> list);
	}

	protected static class ImageHolder {
		/** 缓存的rootView */
		public View rootView;
		/** 图片 */
		@ViewInject(R.id.iv_photo)
		public ImageView ivPhoto;
		/** 图片选择框 */
		@ViewInject(R.id.cb_imageSelect)
		public ImageView cb_imageSelect;

		public ImageHolder(View rootView) {
			this.rootView = rootView;
			rootView.setTag(this);
			ViewUtils.inject(this, this.rootView);
		}
	}
}
