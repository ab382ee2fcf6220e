/*
 * Draws a tab strip over a ViewPager, with one child per page. The children are either the
 * adapter's own title views or centered TextViews built from the page titles, and all share the
 * width equally. setViewPager installs changeListener on the pager. That listener stores the
 * scroll position and offset, marks the tab nearest the scroll position as selected, passes each
 * event on to an optional delegate, and asks for a redraw. draw then paints a sliding indicator
 * between the current and next tab, optional vertical dividers and a full-width underline. Colors
 * and sizes start from ColorsUtils, and XML attributes or setters can override them.
 */
package com.torrato.yiyi.base.yangji.view.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrato.yiyi.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Custom Title for Pager
 */
public class TabViewPagerTitle extends LinearLayout {

    /**
     * A pager adapter implements this to supply its own tab views. Inside this class, the simple
     * name in the instanceof checks and casts refers to this nested interface.
     */
    public interface TabViewPagerTitleAdapter {
        View getTitleView(int position);

        /**
         * updateTabTextColor calls this for every tab so the adapter can apply the given color
         * list to its own view.
         */
        void updateTextView(ViewPager mViewPager, View tabView, ColorStateList csl);
    }

    public interface OnTitleOnClickListener {
        /**
         * Called after a tab click has already moved the pager.
         */
        public void onClick(View v, int position);
    }

    private OnTitleOnClickListener onTitleOnClickListener;

    public void setOnTitleOnClickListener(OnTitleOnClickListener onTitleOnClickListener) {
        this.onTitleOnClickListener = onTitleOnClickListener;
    }

    /**
     * setViewPager replaces the pager's listener with changeListener, so this optional listener
     * receives each page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Only setViewPager sets this. draw returns early while it is null, but the click handlers and
     * the select helpers read it without checking.
     */
    ViewPager mViewPager;

    int slidingColor = ColorsUtils.slidingColor;
    private int underlineColor = ColorsUtils.underlineColor;
    int dividerColor = ColorsUtils.dividerColor;
    int slidingWidth = ColorsUtils.slidingWidth;
    int dividerWidth = ColorsUtils.dividerWidth;
    // 分割线高度
    int dividerHeight = ColorsUtils.dividerHeight;
    // slide高度
    int slidingHeight = ColorsUtils.slidingHeight;
    // underline高度
    private int underlineHeight = ColorsUtils.underlineHeight;
    int tabTextSize = ColorsUtils.tabTextSize;
    ColorStateList textColor = ColorsUtils.colorStateList;
    /**
     * Last position and offset from onPageScrolled; draw uses them to place the indicator.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        // Last tab selected during scrolling, so updateSelect runs only when the nearest tab
        // changes, not on every scroll frame.
        int mPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // Selects the tab at the pager's current item.
            updateSelect();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Selection moves to the next tab once the offset passes 0.51. For example, position 2
            // with offset 0.6 selects tab 3, while offset 0.4 keeps tab 2.
            if (currentPositionOffset > 0.51) {
                if (mPosition != position + 1) {
                    mPosition = position + 1;
                    updateSelect(position + 1);
                }
            } else {
                if (mPosition != position) {
                    mPosition = position;
                    updateSelect(position);
                }
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // Redraws so the indicator follows the new offset.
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

    public TabViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        paintSliding.setAntiAlias(true);
        paintSliding.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);

        // Each getter falls back to the field's current value when the attribute is absent, so the
        // ColorsUtils defaults remain.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.aaa);

        slidingColor = a.getColor(R.styleable.aaa_slidingColor, slidingColor);
        underlineColor = a.getColor(R.styleable.aaa_underlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.aaa_dividerColor, dividerColor);

        slidingWidth = a.getDimensionPixelSize(R.styleable.aaa_slidingWidth, slidingWidth);
        dividerWidth = a.getDimensionPixelSize(R.styleable.aaa_dividerWidth, dividerWidth);

        slidingHeight = a.getDimensionPixelSize(R.styleable.aaa_slidingHeight, slidingHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.aaa_underlineHeight, underlineHeight);

        tabTextSize = a.getDimensionPixelSize(R.styleable.aaa_tabTextSize, tabTextSize);
        a.recycle();
    }

    /**
     * The pager must already have an adapter, because updateTabTitle reads its count. Existing
     * children are not removed, so each call appends another set of tabs.
     */
    public void setViewPager(ViewPager v, boolean isInitTextColor) {
        this.mViewPager = v;
        v.setOnPageChangeListener(changeListener);
        updateTabTitle(isInitTextColor);
    }

    private void updateTabTitle(boolean isInitTextColor) {
        int tabSize = mViewPager.getAdapter().getCount();
        if (mViewPager.getAdapter() instanceof TabViewPagerTitleAdapter) {
            for (int i = 0; i < tabSize; i++) {
                addTab(i);
            }
        } else {
            for (int i = 0; i < tabSize; i++) {
                // Calls toString on getPageTitle, so getPageTitle must return non-null for every
                // page in this branch.
                addTabTitle(i, mViewPager.getAdapter().getPageTitle(i).toString());
            }
        }
        if (isInitTextColor) {
            updateTabTextColor();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int tabCount = mViewPager.getAdapter().getCount();
        final int height = getHeight();

        if (isInEditMode() || mViewPager == null || mViewPager.getAdapter() == null || tabCount == 0) {
            return;
        }

        // Child index equals page index, because tabs are added in page order and this view adds
        // no other children.
        View currentTab = getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {

            View nextTab = getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            // Linear interpolation: if the current tab spans 0 to 100, the next spans 100 to 200,
            // and the offset is 0.25, the indicator spans 25 to 125.
            lineLeft = currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight;
        }
        paintSliding.setColor(slidingColor);
        // A non-positive slidingHeight makes the indicator fill the full view height instead of a
        // strip along the bottom.
        if (slidingHeight <= 0) {
            // Centers an indicator slidingWidth wide in the span. A span of 120 with a width of 60
            // gives an inset of 30 on each side. A width larger than the span clamps the inset to
            // 0, so the indicator covers the whole span.
            float bottomOffset = ((lineRight - lineLeft) - slidingWidth) / 2;
            if (bottomOffset <= 0) {
                bottomOffset = 0;
            }
            canvas.drawRect(lineLeft + bottomOffset, 0, lineRight - bottomOffset, height, paintSliding);
        } else {
            float bottomOffset = ((lineRight - lineLeft) - slidingWidth) / 2;
            if (bottomOffset <= 0) {
                bottomOffset = 0;
            }
            canvas.drawRect(lineLeft + bottomOffset, height - slidingHeight, lineRight - bottomOffset, height, paintSliding);
        }

        // A dividerWidth of -1 turns dividers off. Otherwise a line is drawn at the right edge of
        // every tab except the last, inset by dividerHeight from the top and bottom.
        if (dividerWidth != -1) {
            dividerPaint.setStrokeWidth(dividerWidth);
            dividerPaint.setColor(dividerColor);
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerHeight, tab.getRight(), height - dividerHeight, dividerPaint);
            }
        }
        // The underline is drawn last, so it lies over the indicator and the dividers.
        paintSliding.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, paintSliding);
    }

    private View addTab(final int index) {
        TabViewPagerTitleAdapter tabTitleAdapter = (TabViewPagerTitleAdapter) mViewPager.getAdapter();
        View tabView = tabTitleAdapter.getTitleView(index);

        // Keeps any layout params the adapter set, but forces weight 1 so all tabs share the
        // width. The cast requires any existing params to be LinearLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) tabView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        }
        lp.weight = 1;

        tabView.setLayoutParams(lp);
        tabView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps of more than two pages switch without animation: 0 to 3 is instant, while
                // 0 to 2 slides.
                if (Math.abs(mViewPager.getCurrentItem() - index) > 2) {
                    mViewPager.setCurrentItem(index, false);
                } else {
                    mViewPager.setCurrentItem(index, true);
                }
                if (onTitleOnClickListener != null) {
                    onTitleOnClickListener.onClick(v, index);
                }
            }
        });
        addView(tabView);
        return tabView;
    }

    private View addTabTitle(final int index, String text) {
        // Width 0 with weight 1 gives each text tab an equal share of the strip.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        TextView tabView = new TextView(getContext());
        tabView.setText(text);
        tabView.setLayoutParams(lp);
        tabView.setGravity(Gravity.CENTER);
        tabView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Math.abs(mViewPager.getCurrentItem() - index) > 2) {
                    mViewPager.setCurrentItem(index, false);
                } else {
                    mViewPager.setCurrentItem(index, true);
                }
                if (onTitleOnClickListener != null) {
                    onTitleOnClickListener.onClick(v, index);
                }
            }
        });
        addView(tabView);
        return tabView;
    }

    /**
     * The selected state drives the ColorStateList text color. Exactly the tab at the pager's
     * current item becomes selected.
     */
    private void updateSelect() {
        int select = mViewPager.getCurrentItem();
        int tabSize = mViewPager.getAdapter().getCount();
        for (int i = 0; i < tabSize; i++) {
            View tabView = getChildAt(i);
            if (select == i) {
                tabView.setSelected(true);
            } else {
                tabView.setSelected(false);
            }
        }
    }

    /**
     * Takes an explicit index, because during a scroll the pager's current item has not changed
     * yet.
     */
    private void updateSelect(int select) {
        int tabSize = mViewPager.getAdapter().getCount();
        for (int i = 0; i < tabSize; i++) {
            View tabView = getChildAt(i);
            if (select == i) {
                tabView.setSelected(true);
            } else {
                tabView.setSelected(false);
            }
        }
    }

    /**
     * Reapplies textColor and refreshes the selected state of every tab. It does nothing before
     * setViewPager.
     */
    private void updateTabTextColor() {
        if (mViewPager == null) {
            return;
        }
        int tabSize = mViewPager.getAdapter().getCount();
        int select = mViewPager.getCurrentItem();
        if (mViewPager.getAdapter() instanceof TabViewPagerTitleAdapter) {
            TabViewPagerTitleAdapter tabTitleAdapter = (TabViewPagerTitleAdapter) mViewPager.getAdapter();
            for (int i = 0; i < tabSize; i++) {
                View tabView = getChildAt(i);
                tabTitleAdapter.updateTextView(mViewPager, tabView, textColor);
                if (select == i) {
                    tabView.setSelected(true);
                } else {
                    tabView.setSelected(false);
                }
            }
        } else {
            // In this branch every child is a TextView created by addTabTitle.
            for (int i = 0; i < tabSize; i++) {
                View tabView = getChildAt(i);
                ((TextView) tabView).setTextColor(textColor);
                if (select == i) {
                    tabView.setSelected(true);
                } else {
                    tabView.setSelected(false);
                }
            }
        }
    }

    public void setTextColor(int color) {
        this.textColor = ColorStateList.valueOf(color);
        updateTabTextColor();
    }

    public void setTextColor(ColorStateList color) {
        this.textColor = color;
        updateTabTextColor();
    }

    /**
     * Loads a color selector from an XML resource. On a parse or read failure it prints the stack
     * trace and keeps the previous textColor.
     */
    public void setTextColorSelector(int resId) {
        XmlResourceParser xml = getResources().getXml(resId);
        try {
            this.textColor = ColorStateList.createFromXml(getResources(), xml);
            updateTabTextColor();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the color of the horizontal divider underlining the tab components.
     */
    public void setUnderlineColor(int underlineColor) {
        // No invalidate here, so the new color appears on the next draw.
        this.underlineColor = underlineColor;
    }

    /**
     * Set the height of the horizontal line underneath the tabs.
     */
    public void setUnderlineHeight(float underlineHeightPX) {
        // The value goes through getDip, and there is no redraw until the next draw.
        this.underlineHeight = getDip(underlineHeightPX);
    }

    public void setDividerPaddingWHPX(float dividerPaddingWHPX) {
        // Sets dividerWidth, the divider stroke width. Passing -1 turns dividers off, since getDip
        // returns -1 unchanged.
        this.dividerWidth = getDip(dividerPaddingWHPX);
    }

    public void setDividerWeightPX(float dividerWeightPX) {
        // Sets slidingWidth, the width of the indicator inside each tab.
        this.slidingWidth = getDip(dividerWeightPX);
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setSlidingHeight(float slidingHeight) {
        // A value of 0 or less makes the indicator fill the full height.
        this.slidingHeight = getDip(slidingHeight);
    }


    public void setSlidingColor(int slidingColor) {
        this.slidingColor = slidingColor;
        invalidate();
    }

    /**
     * Treats the value as density-independent pixels and returns whole pixels, truncated: 2 at
     * density 1.5 gives 3. Without a context it uses the system display metrics.
     */
    public int getDip(float px) {
        // -1 is passed through unchanged
        if (px == -1f) {
            return -1;
        }
        final Resources resources;
        final Context context = getContext();
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, resources.getDisplayMetrics());
    }
}
