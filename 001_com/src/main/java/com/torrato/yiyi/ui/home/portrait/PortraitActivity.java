/*
 * Shows five text tabs over a ViewPager of six inflated copies of one layout, with an indicator
 * image under the tabs that slides to the selected page. The page changes in two ways: a swipe,
 * which reaches onPageSelected, and a tab click, which calls setCurrentItem and recolors the
 * labels itself. onPageSelected animates the indicator from the previous page's slot to the new
 * one and recolors the labels, so currentItem must hold the page the indicator last moved to. The
 * selected label is drawn in #221713 and the others in #4D4D4D.
 */
package com.torrato.yiyi.ui.home.portrait;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.home.painting.PaintingWriteAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 肖像
 */
public class PortraitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels for pages 0 to 4, in this order: sort, new, hottest, praise, shits.
     */
    private TextView portrait_sort,portrait_new,portrait_hottest,portrait_praise,
            portrait_shits;
    /**
     * The sliding indicator; its own width is the step per page in the animation.
     */
    ImageView portrait_write;
    private ViewPager vp_portrait_layout;
    TitleView titleView;
    /**
     * Page the indicator last moved to, and so the start point of the next animation.
     */
    private int currentItem;
    private Matrix matrix = new Matrix();
    private Animation animation;
    private Bitmap cursor;
    /**
     * Left margin derived from the screen width; set once in PortraitLayout.
     */
    private int offSet;
    private int bmWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_portrait);
        initView();
        initData();
        // Must follow initView, since PortraitLayout uses portrait_write and the tab labels found
        // there.
        PortraitLayout();
    }
    private void initView(){
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.changeTitleType(false);
        titleView.setImageResourceRight(R.drawable.shop);
        portrait_sort = (TextView) findViewById(R.id.portrait_sort);
        portrait_new = (TextView) findViewById(R.id.portrait_new);
        portrait_hottest = (TextView) findViewById(R.id.portrait_hottest);
        portrait_praise = (TextView) findViewById(R.id.portrait_praise);
        portrait_shits = (TextView) findViewById(R.id.portrait_shits);
        portrait_write = (ImageView) findViewById(R.id.portrait_write);

        portrait_sort.setOnClickListener(this);
        portrait_new.setOnClickListener(this);
        portrait_hottest.setOnClickListener(this);
        portrait_praise.setOnClickListener(this);
        portrait_shits.setOnClickListener(this);
    }
    private void initData(){}

    private void PortraitLayout(){
        //肖像
        List<View> portrait = new ArrayList<View>();
        portrait.add(getLayoutInflater().inflate(R.layout.home_portrait_layout,
                null));
        portrait.add(getLayoutInflater().inflate(R.layout.home_portrait_layout,
                null));
        portrait.add(getLayoutInflater().inflate(R.layout.home_portrait_layout,
                null));
        portrait.add(getLayoutInflater().inflate(R.layout.home_portrait_layout,
                null));
        portrait.add(getLayoutInflater().inflate(R.layout.home_portrait_layout,
                null));
        portrait.add(getLayoutInflater().inflate(R.layout.home_portrait_layout,
                null));
        // The bitmap is decoded only to read its width for the offset below.
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.painting_write);
        bmWidth = cursor.getWidth();//获取图片宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();  //获取分辨率
        // Splits the space left after three bitmap widths into six parts. Example: a 1080-pixel
        // screen and a 200-pixel bitmap give (1080 - 600) / 6 = 80. Integer division drops any
        // remainder.
        offSet = (dm.widthPixels - bmWidth*3) / 6;//计算偏移量
        matrix.setTranslate(offSet, 0);
        // An ImageView applies this matrix only when its scale type is MATRIX.
        portrait_write.setImageMatrix(matrix);

        // The pager starts on page 0, so the indicator starts there too.
        currentItem = 0;
        PaintingWriteAdapter paintadapter = new PaintingWriteAdapter(portrait);
        vp_portrait_layout = (ViewPager) findViewById(R.id.vp_portrait_layout);
        vp_portrait_layout.setAdapter(paintadapter);
        vp_portrait_layout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Uses the view's current width, which is 0 before layout has run.
                int width = portrait_write.getWidth();
                // Moves from the old page's slot to the new one, each slot one indicator width
                // wide. Example: width 120 and a move from page 1 to page 3 animate from 120 to
                // 360 pixels.
                animation = new TranslateAnimation(currentItem * width,
                        width * arg0, 0, 0);
                // Updated only after the animation is built, so its start still reflects the
                // previous page.
                currentItem = arg0;
                animation.setDuration(500);// 将滚动条滑动到另外一个时所用的时间
                // 使图片保留在他最后所在的位置上
                animation.setFillAfter(true);
                portrait_write.startAnimation(animation);
                // Page 5 has no case, so the labels keep the colors of the last page that had one.
                switch (arg0) {
                    case 0:
                        portrait_sort.setTextColor(Color.parseColor("#221713"));
                        portrait_new.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        break;

                    case 1:
                        portrait_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_new.setTextColor(Color.parseColor("#221713"));
                        portrait_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        break;
                    case 2:
                        portrait_new.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_hottest.setTextColor(Color.parseColor("#221713"));
                        portrait_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        break;
                    case 3:
                        portrait_new.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_praise.setTextColor(Color.parseColor("#221713"));
                        portrait_shits.setTextColor(Color.parseColor("#4D4D4D"));
                        break;
                    case 4:
                        portrait_new.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_sort.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_praise.setTextColor(Color.parseColor("#4D4D4D"));
                        portrait_shits.setTextColor(Color.parseColor("#221713"));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem calls onPageSelected only when the page actually changes, so coloring
        // here also covers a click on the tab already showing; both paths set the same colors.
        switch (v.getId()) {
            case R.id.portrait_sort:
                vp_portrait_layout.setCurrentItem(0);
                portrait_new.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_sort.setTextColor(Color.parseColor("#221713"));
                portrait_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_praise.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_shits.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.portrait_new:
                vp_portrait_layout.setCurrentItem(1);
                portrait_new.setTextColor(Color.parseColor("#221713"));
                portrait_sort.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_praise.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_shits.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.portrait_hottest:
                vp_portrait_layout.setCurrentItem(2);
                portrait_new.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_sort.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_hottest.setTextColor(Color.parseColor("#221713"));
                portrait_praise.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_shits.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.portrait_praise:
                vp_portrait_layout.setCurrentItem(3);
                portrait_new.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_sort.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_praise.setTextColor(Color.parseColor("#221713"));
                portrait_shits.setTextColor(Color.parseColor("#4D4D4D"));
                break;
            case R.id.portrait_shits:
                vp_portrait_layout.setCurrentItem(4);
                portrait_new.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_sort.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_hottest.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_praise.setTextColor(Color.parseColor("#4D4D4D"));
                portrait_shits.setTextColor(Color.parseColor("#221713"));
                break;
            default:
                break;
        }
    }

}
