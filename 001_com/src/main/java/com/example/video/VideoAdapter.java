package com.example.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader2;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torrato.yiyi.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class VideoAdapter extends IBaseAdapter<VideoInfo> {

	/**
	 * Side length in pixels of each square cell, fixed at construction.
	 */
	private int width;

	private BitmapUtils mBitmapUtils;

	// 图片加载
	ImageLoader2 imageLoader = ImageLoader2.getInstance();
	DisplayImageOptions options;
	// 初始化ImageLoader
	ImageLoaderConfiguration config;

	public VideoAdapter(Context context, GridView gv) {
		super(context);

		mBitmapUtils = new BitmapUtils(mContext);

		// 4 dp converted with the system display metrics, for example 12 px at a density of 3.
		int space = (int) dpToPx(4);// 间隔
		gv.setHorizontalSpacing(space);
		gv.setVerticalSpacing(space);
		// Screen width minus five gaps, split over three columns: a 1080 px screen with 12 px gaps
		// gives (1080 - 60) / 3 = 340 px.
		width = context.getResources().getDisplayMetrics().widthPixels
				- space * 5;
		width = width / 3;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pictures_select_icon)
				// 加载开始显示的图片
				.showImageForEmptyUri(R.drawable.pictures_select_icon)
				.showImageOnFail(R.drawable.pictures_select_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(2)).build();

		config = new ImageLoaderConfiguration.Builder(context)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.memoryCacheExtraOptions(width / 2, width / 2).threadPoolSize(3)
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(20 * 1024 * 1024))
				.memoryCacheSize(20 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				// 将保存的时候的URI名称用正确方式转换为HashCode
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs() // Remove for release app
				.build();

		imageLoader.init(config);

	}

	/**
	 * dp单位转化为像素单位
	 * 
	 * @param dp
	 * @return
	 */
	private float dpToPx(int dp) {
		Resources r = Resources.getSystem();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layout params are set only on a fresh inflate; recycled views keep the square size they
		// already have.
		if (convertView == null) {
			// 把item布局装换为view对象
			convertView = View.inflate(mContext, R.layout.ar_item_video, null);
			// 设置正方形的
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width);
			convertView.setLayoutParams(lp);
		}

		// 显示图像
		imageLoader.displayImage(getItem(position).getPath(),
				(ImageView) convertView.findViewById(R.id.iv_video_img),
				options, animateFirstListener);

		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		// getTime formats the duration as hours:minutes:seconds, or returns an empty string when
		// no duration is known.
		tv_time.setText("视频时长：" + getItem(position).getTime());
		return convertView;
	}

	/**
	 * There is one listener instance per adapter, but its record of shown images lives in the
	 * static list below.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 创建图片加载监听器 , 显示动画
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs lasts for the process and is shared by all adapter
		 * instances; the synchronized wrapper guards access from loader threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Failed or empty loads skip the animation and are not recorded, so a later successful
			// load can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 加载图片时的动画效果
					FadeInBitmapDisplayer.animate(imageView, 500); // 500[ms]
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
