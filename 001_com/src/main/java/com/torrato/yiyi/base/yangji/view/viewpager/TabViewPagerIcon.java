/*
 * Draws a tab strip over a ViewPager as a horizontal row of equal-width children, one per page.
 * setViewPager needs the pager's adapter already set; it installs the strip's own page listener
 * and builds the children. They come from the adapter's title views when the adapter implements
 * TabViewPagerIconAdapter, otherwise they are TextViews made from page titles. Scroll callbacks
 * store the position and offset that draw uses to slide the indicator, switch which child is
 * selected, forward each event to the optional delegate and request a redraw.
 */
package com.torrato.yiyi.base.yangji.view.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrato.yiyi.R;

public class TabViewPagerIcon extends LinearLayout {

    /**
     * Receives every page event after the strip has handled it; the strip occupies the pager's
     * single listener slot, so callers register here instead.
     */
    ViewPager.OnPageChangeListener delegatePageListener;

    ViewPager mViewPager;

    int slidingColor = ColorsUtils.slidingColor;
    private int underlineColor = ColorsUtils.underlineColor;
    int dividerColor = ColorsUtils.dividerColor;
    int slidingWidth = ColorsUtils.slidingWidth;
    int dividerWidth = ColorsUtils.dividerWidth;
    int dividerHeight = ColorsUtils.dividerHeight;
    int slidingHeight = ColorsUtils.slidingHeight;
    private int underlineHeight = ColorsUtils.underlineHeight;
    int tabTextSize = ColorsUtils.tabTextSize;
    ColorStateList textColor = ColorsUtils.colorStateList;

    /**
     * Written by the scroll callback and read by draw: the page at the left of the visible area
     * and how far, from 0 to 1, the pager has moved toward the next one.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

        this.delegatePageListener = listener;
    }

    /**
     * When isInitTextColor is true, textColor and the selected state are applied to the new tabs
     * at once; otherwise the tabs keep the colors their views were created with.
     */
    public void setViewPager(ViewPager pager, boolean isInitTextColor) {
        this.mViewPager = pager;
        this.mViewPager.setOnPageChangeListener(changeListener);
        updateTabTitle(isInitTextColor);
    }

    private void updateTabTitle(boolean isInitTextColor) {
        int tabCount = mViewPager.getAdapter().getCount();
        if (mViewPager.getAdapter() instanceof TabViewPagerIconAdapter) {

            for (int i = 0; i < tabCount; i++) {
                addTab(i);
            }
        } else {
            for (int i = 0; i < tabCount; i++) {
                // getPageTitle must not return null for any position, since toString is called on
                // it.
                addTabTitle(i, mViewPager.getAdapter().getPageTitle(i).toString());
            }
        }
        if (isInitTextColor) {
            updateTabTextColor();
        }
    }

    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        // Last index passed to updateSelect, so children are reselected only when the index
        // changes, not on every scroll frame.
        int mPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // Selection follows the pager's committed item, which may differ from the index picked
            // during the drag.
            updateSelect();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;


            // Past just over half way, the next page counts as selected. At position 2, an offset
            // of 0.6 selects tab 3 and an offset of 0.4 selects tab 2.
            if (currentPositionOffset > 0.51) {
                if (mPosition != position + 1) {
                    this.mPosition = position + 1;
                    updateSelect(position + 1);
                }
            } else {
                if (mPosition != position) {
                    this.mPosition = position;
                    updateSelect(position);
                }
            }

            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    private Paint paintSliding = new Paint();

    private Paint dividerPaint;

    /**
     * Attributes from the aaa styleable override the ColorsUtils defaults; slidingWidth and
     * textColor have no attribute here and keep their defaults.
     */
    public TabViewPagerIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintSliding.setAntiAlias(true);
        paintSliding.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.aaa);

        // Each read falls back to the default from ColorsUtils.
        slidingColor = typedArray.getColor(
                R.styleable.aaa_slidingColor,
                slidingColor);

        underlineColor = typedArray.getColor(
                R.styleable.aaa_underlineColor,
                underlineColor);
        dividerColor = typedArray.getColor(
                R.styleable.aaa_dividerColor,
                dividerColor);

        dividerWidth = typedArray.getDimensionPixelSize(
                R.styleable.aaa_dividerWidth, dividerWidth);

        dividerHeight = typedArray
                .getDimensionPixelSize(
                        R.styleable.aaa_dividerHeight, dividerHeight);

        slidingHeight = typedArray.getDimensionPixelSize(
                R.styleable.aaa_slidingHeight, slidingHeight);

        underlineHeight = typedArray
                .getDimensionPixelSize(
                        R.styleable.aaa_underlineHeight,
                        underlineHeight);

        tabTextSize = typedArray.getDimensionPixelSize(
                R.styleable.aaa_tabTextSize, tabTextSize);


        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) { // 画滑块、分隔线和底部直线
        // Children are drawn first, so the indicator, dividers and underline paint on top of them.
        super.draw(canvas);
        if (isInEditMode() || mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        final int height = getHeight();

        // draw indicator line
        View currentTab = getChildAt(currentPosition);
        // Child index equals page index, because tabs were added in page order.
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

		/*
         * if there is an offset, start interpolating left and right coordinates
		 * between current and next tab
		 */
        if (currentPositionOffset > 0f && currentPosition < count - 1) {

            // Linear blend by offset. With the current tab's left at 0, the next tab's left at 100
            // and offset 0.25, lineLeft is 0.25*100 + 0.75*0 = 25. The last page has no next tab,
            // so it is excluded by the condition above.
            View nextTab = getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
        }

        paintSliding.setColor(slidingColor);
        // A height of 0 or less fills the whole strip height instead of drawing a bottom bar.
        if (slidingHeight <= 0) {
            float lineWidth = (lineRight - lineLeft);
            // Centers a slidingWidth-wide bar in the tab: a 200 px tab with slidingWidth 160 is
            // inset by 20 on each side. A tab narrower than slidingWidth gets no inset, so the bar
            // spans the whole tab.
            lineLeft += (lineWidth - slidingWidth) / 2 > 0 ? (lineWidth - slidingWidth) / 2 : 0;
            lineRight -= (lineWidth - slidingWidth) / 2 > 0 ? (lineWidth - slidingWidth) / 2 : 0;
            canvas.drawRect(lineLeft, 0, lineRight, height, paintSliding);
        } else {
            float lineWidth = (lineRight - lineLeft);
            lineLeft += (lineWidth - slidingWidth) / 2 > 0 ? (lineWidth - slidingWidth) / 2 : 0;
            lineRight -= (lineWidth - slidingWidth) / 2 > 0 ? (lineWidth - slidingWidth) / 2 : 0;
            canvas.drawRect(lineLeft, height - slidingHeight, lineRight, height, paintSliding);
        }
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerHeight from
        // the top and the bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerHeight, tab.getRight(), height - dividerHeight, dividerPaint);
        }


        // Underline across the whole width, drawn last; with underlineHeight 0 the rectangle is
        // empty.
        paintSliding.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, paintSliding);
    }

    /**
     * 添加由适配器提供的标签
     *
     * @param index
     * @return View
     */
    private View addTab(final int index) {
        View v = ((TabViewPagerIconAdapter) mViewPager.getAdapter()).getTitleView(index);
        // The view's layout params must be null or LinearLayout.LayoutParams, or the cast fails.
        // Their width is kept, but weight is forced to 1 so spare width is shared equally.
        LayoutParams ll = (LayoutParams) v.getLayoutParams();
        if (ll == null) {
            ll = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        }
        ll.weight = 1;
        v.setLayoutParams(ll);
        // Tapping a tab scrolls the pager to that page with animation; selection then updates
        // through the page listener.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(index, true);
            }
        });

        addView(v);
        return v;
    }

    /**
     * 添加带文字的标签
     *
     * @param index
     * @param title
     * @return TextView
     */
    private View addTabTitle(final int index, String title) {

        // Zero width with weight 1 gives every text tab an equal share of the strip width.
        LayoutParams ll = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        TextView tv = new TextView(getContext());

        tv.setText(title);

        tv.setLayoutParams(ll);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(index, true);
            }
        });
        addView(tv);
        return tv;
    }

    /**
     * Uses the pager's committed item; the overload below takes an explicit index so the scroll
     * callback can select a tab before the page settles. Both expect one child per page.
     */
    private void updateSelect() {
        int select = mViewPager.getCurrentItem();
        int tabCount = mViewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            View tv = getChildAt(i);

            if (select == i) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }

        }
    }

    private void updateSelect(int select) {

        int tabCount = mViewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            View tv = getChildAt(i);

            if (select == i) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }

        }
    }

    /**
     * Reapplies textColor together with the selected state, so the color list shows the current
     * tab in its selected color. Adapter-built tabs are colored by the adapter, while title tabs
     * must be TextViews.
     */
    private void updateTabTextColor() {
        if (mViewPager == null) {
            return;
        }
        int tabCount = mViewPager.getAdapter().getCount();
        int select = mViewPager.getCurrentItem();
        if (mViewPager.getAdapter() instanceof TabViewPagerIconAdapter) {
            TabViewPagerIconAdapter adapter = (TabViewPagerIconAdapter) mViewPager.getAdapter();
            for (int i = 0; i < tabCount; i++) {
                View tv = getChildAt(i);
                adapter.updateTextView(mViewPager, tv, textColor);
                if (select == i) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
            }
        } else {
            for (int i = 0; i < tabCount; i++) {
                View tv = getChildAt(i);
                ((TextView) tv).setTextColor(textColor);
                if (select == i) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
            }
        }
    }


    public void setTextColor(int textColor) {
        // A single-color list ignores state, so selected and unselected tabs then look the same.
        this.textColor = ColorStateList.valueOf(textColor);
        updateTabTextColor();
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
        updateTabTextColor();
    }

    /**
     * This setter and the ones below only store the value, so the change shows at the next redraw;
     * setSlidingColor alone calls invalidate.
     */
    public void setUnderlineColor(int color) {
        this.underlineColor = color;
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    /**
     * Sets dividerHeight, which draw uses as the divider's inset from the top and the bottom, not
     * as its length.
     */
    public void setDividerPaddingWHPX(int dividerPaddingWHPX) {
        this.dividerHeight = dividerPaddingWHPX;
    }

    public void setDividerWeightPX(int dividerWeightPX) {
        this.dividerWidth = dividerWeightPX;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setSlidingHeight(int slidingHeight) {
        this.slidingHeight = slidingHeight;
    }

    public void setSlidingColor(int slidingColor) {
        this.slidingColor = slidingColor;
        invalidate();
    }

    /**
     * Lets an adapter supply custom tab views. getTitleView is called once per page when the strip
     * builds its tabs, and updateTextView is called for each tab whenever text colors are applied.
     */
    public interface TabViewPagerIconAdapter {
        public View getTitleView(int position);

        public void updateTextView(ViewPager viewPager, View titleView, ColorStateList textColor);
    }
}
