/*
 * Image carousel built from a ViewFlipper of pages with a BannerPageIndicator drawn over it. Each
 * addBannerItemView call adds one page and one dot, so a page index is also a dot index.
 * setAutoPlayBanner starts a Timer whose task sends message 1 to mHandler, which flips to the next
 * page. onTouchEvent cancels the timer and turns a drag past mPositonClickOffset into one flip. A
 * release without a flip counts as a click, and release or cancel restarts autoplay.
 */
package com.torrato.yiyi.base.yangji.view.banner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.home.view.ConstantAspectRatioImageView;

import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends RelativeLayout {

	// 按下时的X坐标
	private float startX;
	// BannerView的UI界面类，由布局组件形成
	private ViewFlipper mViewFlipper;
	// 底部小圆点显示类
	private BannerPageIndicator mPageIndicator;
	// 定时器
	private Timer mTimer;
	// 自动播放任务类
	private TimerTask autoRunTask;
	// 用来存储上下文对象
	private Context mContext = null;
	// 区分点击与滑动的偏移阈值
	private int mPositonClickOffset = 10;
	// 定义BannerItem的点击监听接口
	private BannerItemClickListener mListener = null;
	// ViewFlipper自动切换时间
	private long delayTime = 5000;
	// 按下后尚未滑动切换，抬起时视为点击
	private boolean isStart = false;
	// 调用方是否开启了自动播放
	private boolean isAutoPlay = false;

	// 定义Handler消息模块处理对象
	private Handler mHandler = new Handler() {
		// A Handler built with no arguments uses the looper of the thread that constructed it, so
		// this runs there, not on the Timer's thread.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (mViewFlipper.getChildCount() == 0) {
					break; // autoplay runs before the first pages arrive (and after a failed load)
				}
				mViewFlipper.setInAnimation(mContext, R.anim.banner_in_fromright_toleft);
				mViewFlipper.setOutAnimation(mContext, R.anim.banner_out_fromright_toleft);
				// showNext wraps from the last page to the first, and the dot follows the new
				// index.
				mViewFlipper.showNext();

				// 获取当前Banner界面的索引
				int index = mViewFlipper.getDisplayedChild();
				mPageIndicator.setCurrentDot(index);
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	public BannerView(Context aContext) {
		super(aContext);
		mContext = aContext;
		InitBannerContentView();
	}

	public BannerView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		this.mContext = aContext;
		InitBannerContentView();
		// Only this constructor converts the default 10 dp to pixels, giving 20 at density 2.0.
		// The one-argument constructor keeps 10 raw pixels.
		this.mPositonClickOffset = getDIP(mPositonClickOffset);
	}

	// 初始化Banner的内容视图界面
	@SuppressWarnings("deprecation")
	private void InitBannerContentView() {
		// 创建RelativeLayout容器类
		RelativeLayout basicRelativeLayout = new RelativeLayout(mContext);
		// 设置RelativeLayout类的布局属性
		RelativeLayout.LayoutParams basicLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		basicRelativeLayout.setLayoutParams(basicLayoutParams);
		this.addView(basicRelativeLayout);

		// 创建ViewFlipper对象
		mViewFlipper = new ViewFlipper(mContext);
		// 设置ViewFlipper类的布局属性
		RelativeLayout.LayoutParams viewFlipperLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		mViewFlipper.setLayoutParams(viewFlipperLayoutParams);
		// The flipper is added before the indicator, so the dots draw above the pages.
		basicRelativeLayout.addView(mViewFlipper);

		// 创建BannerPageIndicator对象
		mPageIndicator = new BannerPageIndicator(mContext);
		// 设置BannerPageIndicator类的布局属性
		RelativeLayout.LayoutParams pageIndicatorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mPageIndicator.setLayoutParams(pageIndicatorLayoutParams);
		basicRelativeLayout.addView(mPageIndicator);
		// 定义BannerPageIndicator类的默认属性
		setBannerPageIndicatorPosition(BannerPageIndicatorPosition.K_PARENT_BUTTOM_CENTER);

	}

	/**
	 * 函数名称: addBannerItemView
	 * <p>
	 * 功 能：向ViewFlipper中添加一个Banner显示界面
	 * </p>
	 * <p>
	 * 参 数：@param aDrawable Banner显示的图片
	 * </p>
	 * <p>
	 * 返回值: ImageView
	 * </p>
	 */
	public ImageView addBannerItemView(Drawable aDrawable) {
		// 创建Banner的显示图片组件对象
		ImageView imageView = new ImageView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		// 设置图片的显示方式为：CENTER_INSIDE
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Set as a background, the drawable is stretched to the view's bounds; the scale type
		// applies only to image content.
		imageView.setBackgroundDrawable(aDrawable);
		// 将该图片显示组件对象添加到ViewFlipper对象中
		mViewFlipper.addView(imageView, layoutParams);

		// 创建小圆点视图并添加到当前的ViewFlipper中
		mPageIndicator.addDotsView();
		return imageView;
	}

	/**
	 * 函数名称: addBannerItemView
	 * <p>
	 * 功 能：添加一个Banner显示界面
	 * <p>
	 * 参 数：无
	 * <p>
	 * 返回值: ImageView
	 */
	public ImageView addBannerItemView() {
		// 创建Banner的显示图片组件对象
		ImageView imageView = new ConstantAspectRatioImageView(mContext);
		// Adds a page with no image for the caller to fill through the returned view, plus a dot
		// as in the Drawable overload.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		// 设置图片的显示方式为：CENTER_CROP
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 将该图片显示组件对象添加到ViewFlipper对象中
		mViewFlipper.addView(imageView, layoutParams);

		// 创建小圆点视图并添加到当前的ViewFlipper中
		mPageIndicator.addDotsView();
		return imageView;
	}

	/**
	 * 函数名称: updateBannerItemView
	 * <p>
	 * 功 能：更新界面
	 * <p>
	 * 参 数：@param aPosition 界面的索引
	 * <p>
	 * 参 数：@param aDrawable 显示的图片
	 * <p>
	 * 返回值: 无
	 */
	public void updateBannerItemView(int aPosition, Drawable aDrawable) {
		// 获取指定的Banner显示界面
		View bannerView = mViewFlipper.getChildAt(aPosition);
		// 设置要显示的界面
		bannerView.setBackgroundDrawable(aDrawable);
	}

	/**
	 * 函数名称: setPositionClickOffset
	 * <p>
	 * 功 能：设置位置偏移值
	 * <p>
	 * 参 数：@param aOffset 偏移值
	 * <p>
	 * 返回值: 无
	 */
	public void setPositionClickOffset(int aOffset) {
		// Stored in pixels with no dp conversion, so -15 and 15 both give a 15-pixel threshold.
		mPositonClickOffset = Math.abs(aOffset);
	}

	/**
	 * 函数名称: setBannerItemClickListener
	 * <p>
	 * 功 能：设置当前的Banner Item的事件监听对象
	 * <p>
	 * 参 数：@param aListener
	 * <p>
	 * 返回值: 无
	 */
	public void setBannerItemClickListener(BannerItemClickListener aListener) {
		mListener = aListener;
	}

	/**
	 * 函数名称: setBannerPageIndicatorPosition
	 * <p>
	 * 功 能：设置BannerPageIndicator组件在BannerView上显示的位置属性
	 * <p>
	 * 参 数：@param aParam 位置属性
	 * <p>
	 * 返回值: 无
	 */
	@SuppressWarnings("deprecation")
	public void setBannerPageIndicatorPosition(int aParam) {
		// A fresh LayoutParams drops any earlier position. FILL_PARENT is -1, the same as
		// RelativeLayout.TRUE, so each addRule switches its rule on. An unknown code adds no
		// rules, leaving the dots at the top left.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		switch (aParam) {
		case BannerPageIndicatorPosition.K_PARENT_TOP_LEFT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.FILL_PARENT);
			break;

		case BannerPageIndicatorPosition.K_PARENT_TOP_CENTER:
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.FILL_PARENT);
			break;

		case BannerPageIndicatorPosition.K_PARENT_TOP_RIGHT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.FILL_PARENT);
			break;

		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_LEFT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.FILL_PARENT);
			break;

		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_CENTER:
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.FILL_PARENT);
			break;

		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_RIGHT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.FILL_PARENT);
			break;

		default:
			break;
		}
		mPageIndicator.setLayoutParams(layoutParams);
	}

	/**
	 * 函数名称: setBannerDefaultView
	 * <p>
	 * 功 能：设置默认的Banner显示界面
	 * <p>
	 * 参 数：@param aPosition 默认的索引
	 * <p>
	 * 返回值: 无
	 */
	public void setBannerDefaultView(int aPosition) {
		// 设置默认显示的Banner界面
		mViewFlipper.setDisplayedChild(aPosition);
		// 设置默认显示的小圆点状态
		mPageIndicator.setCurrentDot(aPosition);
	}

	/**
	 * 函数名称: setAutoPlayBanner
	 * <p>
	 * 功 能：设置自动播放和自动停止
	 * <p>
	 * 参 数：@param aFlag 自动标识（true：自动播放；false：停止）
	 * <p>
	 * 参 数：@param aTime 切换间隔（毫秒）
	 * <p>
	 * 返回值: 无
	 */
	public void setAutoPlayBanner(boolean aFlag, long aTime) {
		// isAutoPlay decides whether a touch release restarts the timer, so stopping here also
		// ends those restarts.
		delayTime = aTime;
		isAutoPlay = aFlag;
		// A new Timer is made on each start. The first flip comes after one full interval, e.g. at
		// 5000 ms, then every 5000 ms after that.
		if (aFlag) {
			// 创建Timer对象
			mTimer = new Timer();
			// 创建Timer对象需要执行的任务
			autoRunTask = new TimerTask() {
				@Override
				public void run() {
					// 创建Message对象
					Message message = new Message();
					// 设置标识符
					message.what = 1;
					// 发送消息
					mHandler.sendMessage(message);
				}
			};

			// 设置auto running task的具体信息
			mTimer.schedule(autoRunTask, aTime, aTime);
		} else if (mTimer != null) {
			// mTimer is not cleared, so onTouchEvent keeps using its own branch after a stop.
			mTimer.cancel();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnFlag = true;
		// Until autoplay has been switched on once, touches go to RelativeLayout's default
		// handling and no swipe or click is detected.
		if (mTimer == null) {
			returnFlag = super.onTouchEvent(event);
		} else {
			// 停止Timer task
			mTimer.cancel();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 获取初始的点击位置
				startX = event.getX();
				isStart = true;
				break;

			case MotionEvent.ACTION_UP:
				// isStart is still true only if no move crossed the threshold, so a release after
				// a flip is not a click.
				if (isStart && mListener != null) {
					mListener.onBannerItemClickListener(mViewFlipper.getDisplayedChild());
				}
				// 计时器重新启动
				if (isAutoPlay) {
					setAutoPlayBanner(true, delayTime);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (isStart) {
					// With threshold 20 and a press at x=100, a move to x=125 (+25) shows the
					// previous page and a move to x=75 (-25) the next. isStart is then cleared, so
					// one gesture flips at most one page.
					if (event.getX() - startX > mPositonClickOffset) {
						mViewFlipper.setInAnimation(mContext, R.anim.banner_in_fromleft_toright);
						mViewFlipper.setOutAnimation(mContext, R.anim.banner_out_fromleft_toright);
						mViewFlipper.showPrevious();
						isStart = false;
					} else if (event.getX() - startX < -mPositonClickOffset) {
						mViewFlipper.setInAnimation(mContext, R.anim.banner_in_fromright_toleft);
						mViewFlipper.setOutAnimation(mContext, R.anim.banner_out_fromright_toleft);
						mViewFlipper.showNext();
						isStart = false;
					}
					// 获取当前Banner界面的索引
					int index = mViewFlipper.getDisplayedChild();
					mPageIndicator.setCurrentDot(index);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// 计时器重新启动
				if (isAutoPlay) {
					setAutoPlayBanner(true, delayTime);
				}
				break;

			default:
				break;
			}

		}
		// The custom branch always returns true, consuming the gesture so that MOVE and UP keep
		// arriving here.
		return returnFlag;
	}

	/**
	 * @功 能: 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * @参 数：@param dp
	 * @返回值：int
	 */
	@SuppressWarnings("deprecation")
	public int getDIP(int dp) {
		Context c = getContext();
		Resources r;
		// Falls back to system resources when there is no context.
		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();
		// dp times display density, truncated by the int cast: 10 dp is 15 at density 1.5 and 13
		// at 1.33.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	public void removeViews() {
		// Clears pages and dots together so their counts stay equal for later adds.
		mViewFlipper.removeAllViews();
		mPageIndicator.removeViews();
	}
}
