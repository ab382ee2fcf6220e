/*
 * Full-screen image viewer: takes a URL list and a start index from the intent and shows one image
 * per ViewPager page. BitmapUtils loads each image while the page shows a percentage, then the
 * bitmap fades in. The title shows "position/count" and changes with the page. A tap on a page or
 * the back bar closes the viewer, and finish cancels loads still pending.
 */
package com.torrato.yiyi.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private TextView tv_photo_title;
    private View nav_bar_back;
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    /**
     * Total for the title; set in setAdapter before the first title update.
     */
    private int mImageCount;
    /**
     * Shared transparent first layer of every fade-in.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_phote);
        mContext = this;
        mBitmapUtils = new BitmapUtils(mContext);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_photo);
        tv_photo_title = (TextView) findViewById(R.id.tv_photo_title);
        nav_bar_back = (View) findViewById(R.id.nav_bar_back);
        nav_bar_back.setOnClickListener(this);
        mViewPager.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        // Keys match those written by startActivity; the index defaults to 0.
        List<String> imgurls = getIntent().getStringArrayListExtra("imgurls");
        int index = getIntent().getIntExtra("index", 0);
        setAdapter(imgurls, index);
    }

    /**
     * 适配器
     *
     * @param url      图片url列表
     * @param position 当前显示第一张图的位置
     */
    public void setAdapter(List<String> url, int position) {
        PhotoAdapter photoAdapter = new PhotoAdapter();
        photoAdapter.addInfos(url);
        mViewPager.setAdapter(photoAdapter);
        mViewPager.setCurrentItem(position);
        // The count is stored before the direct onPageSelected call so the title uses it, e.g.
        // index 2 of 5 images shows "3/5".
        mImageCount = url.size();
        // Called directly because setCurrentItem may not report a selection when the position is
        // already current, such as 0.
        this.onPageSelected(position);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels pending loads so they stop updating pages once the viewer is closing.
        if (mBitmapUtils != null) {
            mBitmapUtils.cancel();
        }
    }

    @Override
    public void onClick(View arg0) {
        finish();
    }

    //固定版的ViewPager适配器
    private class PhotoAdapter extends PagerAdapter {
        public List<String> images = null;


        public void addInfos(List<String> imgs) {
            images = imgs;
        }

        /**
         * Removes the page view that instantiateItem added; that view is also the key object,
         * which isViewFromObject compares by identity.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Each page inflates a fresh layout; views are not recycled.
            ImageItemHolder info = new ImageItemHolder(images.get(arg1), View.inflate(mContext, R.layout.yj_pop_photo, null));
            ((ViewPager) arg0).addView(info.rootView);
            // The progress label starts at 0% until the loader reports.
            info.tv_photo.setText("0%");
            mBitmapUtils.display(info.iv_photo, info.url, new CustomBitmapLoadCallBack(info));
            return info.rootView;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * 单页视图
     */
    private class ImageItemHolder {
        public View rootView;
        public ImageView iv_photo;
        public TextView tv_photo;
        public String url;

        public ImageItemHolder(String url, View rootView) {
            this.url = url;
            this.rootView = rootView;
            // A tap anywhere on the page closes the viewer.
            this.rootView.setOnClickListener(PhotoActivity.this);
            this.iv_photo = (ImageView) rootView.findViewById(R.id.iv_photo);
            this.tv_photo = (TextView) rootView.findViewById(R.id.tv_photo_pro);
        }

    }

    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
        private final ImageItemHolder holder;

        public CustomBitmapLoadCallBack(ImageItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
            // Percent in long arithmetic, e.g. 3000 of 12000 bytes gives 25%.
            holder.tv_photo.setText(((int) (100 * current / total)) + "%");
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            // Sets the label to 100% whatever the last progress value was.
            holder.tv_photo.setText("100%");
            fadeInDisplay(container, bitmap);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Pages are zero-based, so one is added for display.
        tv_photo_title.setText((arg0 + 1) + "/" + mImageCount);
    }

    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable =
                new TransitionDrawable(new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)
                });
        imageView.setImageDrawable(transitionDrawable);
        // Cross-fades over 500 ms from transparent to the loaded bitmap.
        transitionDrawable.startTransition(500);
    }

    public static void startActivity(Context c, List<String> urls, int index) {
        Intent intent = new Intent(c, PhotoActivity.class);
        Bundle b = new Bundle();
        // Callers must pass an ArrayList, since the list is cast to one for the bundle.
        b.putStringArrayList("imgurls", (ArrayList<String>)urls);
        b.putInt("index",index);
        intent.putExtras(b);
        c.startActivity(intent);
    }
}
