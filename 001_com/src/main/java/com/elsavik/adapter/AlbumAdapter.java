/*
 * Binds album rows, one per PictureFileListData, showing the first picture as a logo, the folder
 * name and a count such as "5张". Each row keeps its views in a PhotoAlbumHoder stored as the
 * view's tag, so a recycled convertView reuses the injected views instead of looking them up
 * again.
 */
package com.elsavik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavik.model.PictureFileListData;
import com.torrato.yiyi.R;

public class AlbumAdapter extends IBaseAdapter<PictureFileListData> {
	private BitmapUtils mBitmapUtils;

	/**
	 * 相册列表适配器构造函数
	 * 
	 * @param context
	 */
	public AlbumAdapter(Context context) {
		super(context);
		// A single BitmapUtils built from the adapter's context loads every row's logo from its
		// photo URL.
		mBitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoAlbumHoder mHolder;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.picture_file_list_item, null);
			mHolder = new PhotoAlbumHoder(convertView);
		} else {
			mHolder = (PhotoAlbumHoder) convertView.getTag();
		}
		// Skips the early logo load when the first picture entry is null.
		if (getItem(position).pictureInfos.get(0) != null) {
			mBitmapUtils.display(mHolder.fileLogo, getItem(position).pictureInfos
					.get(0).getPhotoUrl());
		}
		PictureFileListData item = getItem(position);

		// 图片文件名
		mHolder.fileName.setText(item.getFileName());
		// 文件下得图片数量
		mHolder.fileCount.setText(item.pictureInfos.size() + "张");

		// 首行第一张为空时移除后重新计数
		if (position == 0) {
			// Only row 0 may start with a null entry; it is removed from the item's own list, so
			// later reads of this item see it gone. For example 5 entries with a null first show
			// "5张", then "4张".
			if (item.pictureInfos.get(0) == null) {
				item.pictureInfos.remove(0);
			}
			mHolder.fileCount.setText(item.pictureInfos.size() + "张");
		}

		// 文件logo
		mBitmapUtils.display(mHolder.fileLogo, getItem(position).pictureInfos
				.get(0).getPhotoUrl());
		
		return convertView;
	}

	protected static class PhotoAlbumHoder {
		/** 缓存的rootView */
		public View rootView;
		/** 文件logo */
		@ViewInject(R.id.fileLogo)
		public ImageView fileLogo;
		/** 文件名称 */
		@ViewInject(R.id.fileName)
		public TextView fileName;
		/** 文件中图片张数 */
		@ViewInject(R.id.fileCount)
		public TextView fileCount;

		public PhotoAlbumHoder(View rootView) {
			this.rootView = rootView;
			ViewUtils.inject(this, rootView);
			this.rootView.setTag(this);
		}
	}
}
