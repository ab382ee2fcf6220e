/*
 * Shows six category labels above a ViewPager of six pages, all inflated from one layout, with a
 * marker image under the labels that slides to the selected one. Swiping fires onPageSelected,
 * which animates the marker from currentItem to the new index and recolours the labels. Tapping a
 * label goes through onClick, which recolours the labels and calls setCurrentItem; when the page
 * actually changes, ViewPager then also calls onPageSelected. onCreate must call initView before
 * OriginalityLayout, because OriginalityLayout reads originality_write and originality_sort.
 */
package com.torrato.yiyi.ui.home.originality;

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

public class OriginalityActivity extends BaseActivity implements View.OnClickListener

{
    TitleView titleView;
    /**
     * Marker image under the labels. It is placed once through matrix, then moved by a new
     * animation on every page selection.
     */
    ImageView originality_write ;
    /**
     * The six labels, in pager order from index 0 (sort) to 5 (money); onPageSelected and onClick
     * both rely on this order.
     */
    private TextView originality_sort ;
    private TextView originality_new ;
    private TextView originality_hottest ;
    private TextView originality_praise ;
    private TextView originality_shits ;
    private TextView originality_money ;
    private ViewPager vp_originality_layout;
    /**
     * A new animation is built on each selection; the field only holds the latest one.
     */
    private Animation animation;
    /**
     * Bitmap decoded from painting_write, used only to measure bmWidth.
     */
    private Bitmap cursor;
    /**
     * Index of the selected page, 0 to 5, and the start slot of the next marker animation.
     */
    private int currentItem;
    /**
     * Left inset in pixels that matrix applies to the marker.
     */
    private int offSet;
    private int bmWidth;
    private Matrix matrix=new Matrix();

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.home_originality );
        // initView has to run first, because OriginalityLayout uses the views it finds.
        initView ( );
        initData ( );
        OriginalityLayout ( );
    }

    private void initView ( )
    {
        titleView = (TitleView) findViewById ( R.id.titleView );
        titleView.changeTitleType ( false );
        titleView.setImageResourceRight ( R.drawable.shop );
        originality_sort = ( TextView ) findViewById ( R.id.originality_sort );
        originality_new = ( TextView ) findViewById ( R.id.originality_new );
        originality_hottest = ( TextView ) findViewById ( R.id.originality_hottest );
        originality_praise = ( TextView ) findViewById ( R.id.originality_praise );
        originality_shits = ( TextView ) findViewById ( R.id.originality_shits );
        originality_money = ( TextView ) findViewById ( R.id.originality_money );
        originality_write = (ImageView) findViewById ( R.id.originality_write );
        // All six labels share this activity's onClick; the marker image has no click listener.
        originality_sort.setOnClickListener ( this );
        originality_new.setOnClickListener ( this );
        originality_hottest.setOnClickListener ( this );
        originality_praise.setOnClickListener ( this );
        originality_shits.setOnClickListener ( this );
        originality_money.setOnClickListener ( this );
    }
    private void initData ( )
    {
    }

    /**
     * Builds the pages and the marker: it inflates the six pages, sets the marker's starting
     * offset, attaches the adapter, and then attaches the page listener.
     */
    private void OriginalityLayout ( )
    {


        // Six pages, one per label and in label order. Each inflate call returns a separate view
        // instance of the same layout.
        List<View> originality = new ArrayList<View> ( );
        originality.add ( getLayoutInflater ( ).inflate ( R.layout.home_originality_layout , null ) );
        originality.add ( getLayoutInflater ( ).inflate ( R.layout.home_originality_layout , null ) );
        originality.add ( getLayoutInflater ( ).inflate ( R.layout.home_originality_layout , null ) );
        originality.add ( getLayoutInflater ( ).inflate ( R.layout.home_originality_layout , null ) );
        originality.add ( getLayoutInflater ( ).inflate ( R.layout.home_originality_layout , null ) );
        originality.add ( getLayoutInflater ( ).inflate ( R.layout.home_originality_layout , null ) );



        // The bitmap is decoded only so its width can be read.
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.painting_write);

        bmWidth = cursor.getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer arithmetic that shares the width left after three bitmap widths over six gaps.
        // With a 1080-pixel screen and a 60-pixel bitmap: (1080 - 180) / 6 = 150. The result turns
        // negative once three bitmaps are wider than the screen.
        offSet = (dm.widthPixels - bmWidth*3) / 6;
        // Shifts the marker's drawing by offSet pixels. An ImageView applies its image matrix only
        // when its scale type is matrix.
        matrix.setTranslate(offSet, 0);
        originality_write.setImageMatrix(matrix);

        // Page 0 is the pager's initial page, so the first animation starts from slot 0.
        currentItem = 0;


        // PaintingWriteAdapter serves the six inflated views as the pager's pages.
        PaintingWriteAdapter paintadapter = new PaintingWriteAdapter ( originality );
        vp_originality_layout = (ViewPager) findViewById ( R.id.vp_originality_layout );
        vp_originality_layout.setAdapter (paintadapter);

        // setOnPageChangeListener keeps a single listener, so setting another one elsewhere would
        // replace this one.
        vp_originality_layout.setOnPageChangeListener ( new ViewPager.OnPageChangeListener ( )
        {
            @Override
            public void onPageSelected ( int arg0 )
            {
                // The step between positions is one label's measured width (one tab slot), read
                // when the page is selected; it is 0 before the first layout pass.
                int writeWidth = originality_sort.getWidth();
                // Moves the marker from the old slot to the new one, in pixels relative to its
                // laid-out position. For example, with writeWidth 120, going from page 1 to page 3
                // animates from 120 to 360.
                animation = new TranslateAnimation(currentItem * writeWidth, writeWidth * arg0, 0, 0);
                currentItem = arg0;
                animation.setDuration(500);
                // setFillAfter keeps the marker drawn at its end point after the 500 ms run. The
                // view's layout position does not move, so each start point is recomputed from
                // currentItem rather than read from the view.
                animation.setFillAfter(true);
                originality_write.startAnimation(animation);


                // Each case gives the selected label "#221713" and the other five "#4D4D4D". Case
                // numbers match the order of the pages and the labels.
                switch ( arg0 )
                {
                    case 0:
                        originality_sort.setTextColor ( Color.parseColor ( "#221713" ) );
                        originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_hottest.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_praise.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_shits.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_money.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        break;
                    case 1:
                        vp_originality_layout.setCurrentItem ( 1 );
                        originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_new.setTextColor ( Color.parseColor ( "#221713" ) );
                        originality_hottest.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_praise.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_shits.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_money.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        break;
                    case 2:
                        originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_hottest.setTextColor ( Color.parseColor ( "#221713" ) );
                        originality_praise.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_shits.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_money.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        break;
                    case 3:
                        originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_hottest.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_praise.setTextColor ( Color.parseColor ( "#221713" ) );
                        originality_shits.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_money.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        break;
                    case 4:
                        originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_hottest.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_praise.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_shits.setTextColor ( Color.parseColor ( "#221713" ) );
                        originality_money.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        break;
                    case 5:
                        originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_hottest.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_praise.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_shits.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                        originality_money.setTextColor ( Color.parseColor ( "#221713" ) );
                        break;


                }

            }

            // Nothing happens while scrolling; the marker moves only once a page is selected.
            @Override
            public void onPageScrolled ( int arg0 , float arg1 , int arg2 )
            {

            }

            @Override
            public void onPageScrollStateChanged ( int arg0 )
            {

            }
        } );



    }


    @Override
    public void onClick ( View v ) {
        // Each label maps to a page index from 0 to 5 and repeats the colouring used in
        // onPageSelected. Tapping the label of the page already shown does not change the page, so
        // only the colour calls take effect then.
        switch ( v.getId ( ) )
        {
            case R.id.originality_sort :
                vp_originality_layout.setCurrentItem ( 0 );
                originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_sort.setTextColor ( Color.parseColor ( "#221713" ) );
                originality_hottest.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_praise.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_shits.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_money.setTextColor ( Color.parseColor("#4D4D4D") );
                break;
            case R.id.originality_new:
                vp_originality_layout.setCurrentItem ( 1 );
                originality_new.setTextColor ( Color.parseColor ( "#221713" ) );
                originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_hottest.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_praise.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_shits.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_money.setTextColor ( Color.parseColor("#4D4D4D") );
                break;
            case R.id.originality_hottest:
                vp_originality_layout.setCurrentItem ( 2 );
                originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_hottest.setTextColor ( Color.parseColor("#221713") );
                originality_praise.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_shits.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_money.setTextColor ( Color.parseColor("#4D4D4D") );

                break;
            case R.id.originality_praise:
                vp_originality_layout.setCurrentItem ( 3 );
                originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_hottest.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_praise.setTextColor ( Color.parseColor("#221713") );
                originality_shits.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_money.setTextColor ( Color.parseColor("#4D4D4D") );
                break;
            case R.id.originality_shits:
                vp_originality_layout.setCurrentItem ( 4 );
                originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_hottest.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_praise.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_shits.setTextColor ( Color.parseColor("#221713") );
                originality_money.setTextColor ( Color.parseColor("#4D4D4D") );
                break;
            case R.id.originality_money:
                vp_originality_layout.setCurrentItem ( 5 );
                originality_new.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_sort.setTextColor ( Color.parseColor ( "#4D4D4D" ) );
                originality_hottest.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_praise.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_shits.setTextColor ( Color.parseColor("#4D4D4D") );
                originality_money.setTextColor ( Color.parseColor("#221713") );
                break;

        }
    }

}
