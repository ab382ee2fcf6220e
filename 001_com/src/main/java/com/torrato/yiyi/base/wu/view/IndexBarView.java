/*
 * Draws a vertical column of one-letter section labels and turns touches on it into section jumps.
 * setData supplies the items, the list positions where sections start, and the list view that
 * receives selections. onDraw fits the labels to the measured height and records the top margin.
 * Touch handling then reuses that margin to map a Y coordinate to a section and calls filterList
 * with the section's list position and label text. setCurrentSectionPosition lets the list
 * highlight the section it is showing.
 */
package com.torrato.yiyi.base.wu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DisplayUtil;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndexBarView extends View {

    float mSideIndexY;
    boolean mIsIndexing = false;
    /**
     * Index into mListSections of the highlighted label; -1 matches no label, so no label is drawn
     * in the selected color.
     */
    int mCurrentSectionPosition = -1;
    /**
     * Positions in mListItems at which each section starts, one label per entry, drawn from the
     * top in list order.
     */
    public List<Integer> mListSections = new ArrayList<Integer>();
    List<City> mListItems = new ArrayList<City>();
    Context context;
    IIndexBarFilter mIndexBarFilter;
    /**
     * onDraw may shrink and overwrite this when the labels would not fit, and the smaller value
     * then stays for later draws and touches.
     */
    float sectionHeight;//每个索引项的高度
    Paint mIndexPaint;
    /**
     * Set on every draw and read by filterListItem, so touch mapping follows the last drawn
     * layout.
     */
    float mBarMargin;//索引条两边的空余像素高度
    float mIndexbarMargin;
    float defaultTextSize;//默认字体大小
    float selectedTextSise;//选中字体大小
    int defaultColor;//默认颜色,显示为黑色
    int selectedBarColor;//索引条选中颜色,显示为黑色
    int mode;

    public IndexBarView(Context c) {
        super(c);
        init(c, null);
    }

    public IndexBarView(Context c, AttributeSet s) {
        super(c, s);
        init(c, s);
    }

    public IndexBarView(Context c, AttributeSet s, int df) {
        super(c, s, df);
        init(c, s);
    }

    /**
     * Without attributes, the sizes, colors and margins stay zero except the default text size,
     * which falls back to 12sp below.
     */
    private void init(Context c, AttributeSet s) {
        context = c;
        if (s != null) {
            TypedArray typedArray = c.obtainStyledAttributes(s, R.styleable.IndexBar);
            // getDimensionPixelOffset truncates the pixel size to an int.
            defaultTextSize = typedArray.getDimensionPixelOffset(R.styleable.IndexBar_indexBarTextSize, (int) DisplayUtil.sp2px(c, 12));
            selectedTextSise = typedArray.getDimensionPixelOffset(R.styleable.IndexBar_indexBarSelectedTextSize, (int) DisplayUtil.sp2px(c, 12));
            defaultColor = typedArray.getColor(R.styleable.IndexBar_indexBarDefaultColor, c.getResources().getColor(android.R.color.black));
            selectedBarColor = typedArray.getColor(R.styleable.IndexBar_indexBarSelectedColor, c.getResources().getColor(android.R.color.black));
            sectionHeight = typedArray.getDimension(R.styleable.IndexBar_indexBarSectionHeight, c.getResources().getDimension(R.dimen.index_bar_section_height));
            mIndexbarMargin = typedArray.getDimension(R.styleable.IndexBar_indexBarMargin, c.getResources().getDimension(R.dimen.index_bar_view_margin));
            mode = typedArray.getInt(R.styleable.IndexBar_indexBarMode, 0);
            typedArray.recycle();
        }

        mIndexPaint = new Paint();
        // Only a starting color; onDraw sets the default or selected color before each label.
        mIndexPaint.setColor(context.getResources().getColor(android.R.color.black));
        mIndexPaint.setAntiAlias(true);
        defaultTextSize = defaultTextSize == 0 ? DisplayUtil.sp2px(c, 12.0f) : defaultTextSize;
        mIndexPaint.setTextSize(defaultTextSize);
    }

    /**
     * Keeps the two lists as given rather than copying them, makes the list view the receiver for
     * touch selections, then redraws.
     */
    public void setData(PinnedSectionListView mListView, List<City> listItems, List<Integer> integers) {
        mListItems = listItems;
        mListSections = integers;
        mIndexBarFilter = mListView;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than two sections draws nothing.
        if ((mListSections != null) && (mListSections.size() > 1)) {
            mBarMargin = mIndexbarMargin;
            int n = mListSections.size();
            // Example: height 400, margin 10, section height 20, 26 sections: 520 + 20 exceeds
            // 400, so the height becomes (int)(380 / 26) = 14 and the margin stays 10. With 10
            // sections, 200 + 20 fits, so the margin becomes (400 - 200) / 2 = 100 and the column
            // is centered vertically.
            if (sectionHeight * n + mIndexbarMargin * 2 > getMeasuredHeight()) {
                sectionHeight = (int) ((getMeasuredHeight() - mIndexbarMargin * 2) / n);
            } else {
                mBarMargin = ((getMeasuredHeight() - (sectionHeight * n)) / 2);
            }

            // Half of the space left in a slot after the font's ascent-to-descent height.
            float centerY = (sectionHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2; // 首字母居中显示
            for (int i = 0; i < mListSections.size(); i++) {
                if (i == mCurrentSectionPosition) {
                    mIndexPaint.setColor(selectedBarColor);
                } else {
                    mIndexPaint.setColor(defaultColor);
                }
                // Centers each label horizontally in the measured width.
                float xPos = (getMeasuredWidth() - mIndexPaint.measureText(getSectionText(mListSections.get(i)))) / 2;
                // Measured from the slot top; ascent is negative, so descent minus ascent is the
                // full text height.
                float yPos = mBarMargin + i * sectionHeight + centerY + mIndexPaint.descent() - mIndexPaint.ascent();
                canvas.drawText(getSectionText(mListSections.get(i)), xPos, yPos, mIndexPaint);
            }
        }
    }

    /**
     * Takes a position in mListItems, not a section index. A name containing 热门 or equal to 全部地点
     * (ignoring case) gives 全; any other gives the first pinyin letter in upper case, so the
     * pinyin must be non-empty.
     */
    public String getSectionText(int position) {
        City city = mListItems.get(position);
        String indexString = city.getName();
        if (indexString.contains("热门") || indexString.equalsIgnoreCase("全部地点")) {
            indexString = "全";
        } else {
            indexString = city.getPinyin().substring(0, 1).toUpperCase(Locale.CHINA);
        }
        return indexString;
    }

    public int getSectionNum() {
        return mListSections.size();
    }

    public void setCurrentSectionPosition(int listPosition) {
        // Takes a list position; indexOf gives -1 when that position is not a section start, and
        // the result is stored and the bar redrawn.
        int position = mListSections.indexOf(listPosition);
        if (position != -1 || position != mCurrentSectionPosition) {
            mCurrentSectionPosition = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Example: unspecified mode, text size 36 and padding 8 on each side give 52; under AT_MOST
     * with a limit of 40 the width becomes 40.
     */
    private int measureWidth(int size) {
        int result = 0;
        int specModel = MeasureSpec.getMode(size);
        int specSize = MeasureSpec.getSize(size);
        if (specModel == MeasureSpec.EXACTLY)
        // 1.精准测量
        {
            result = specSize;
        } else// 2.模糊测量
        {
            // One text size of room, enough for a single letter, plus horizontal padding.
            result = (int) mIndexPaint.getTextSize() + getPaddingLeft() + getPaddingRight();
            if (specModel == MeasureSpec.AT_MOST)
            // wrap_content
            {
                result = Math.min(result, specSize);// 宽高值小于等于父控件
            }
        }
        return result;
    }

    /**
     * 根据Y值获取当前Y值在哪一个条目上
     */
    void filterListItem(float Y) {
        String previewText;
        mSideIndexY = Y;
        // Example: margin 10, height 16, Y 50 gives (50-10)/16 = 2. The int cast truncates
        // toward zero, so Y just above the margin still gives 0. Out-of-range values are kept but
        // not reported.
        mCurrentSectionPosition = (int) ((mSideIndexY - mBarMargin) / sectionHeight);
        if (mCurrentSectionPosition >= 0 && mCurrentSectionPosition < mListSections.size()) {
            // filterList receives the list position stored for the section, not the section index.
            int selectedIndex = mListSections.get(mCurrentSectionPosition);
            previewText = getSectionText(selectedIndex);
            mIndexBarFilter.filterList(mSideIndexY, selectedIndex, previewText);
            this.invalidate();
        }
    }

    /**
     * 计算控件高度
     *
     * @param size 高度测量规格
     */
    private int measureHeight(int size) {
        // Every branch returns the spec size, so the height follows what the parent offers.
        int result = 0;
        int specModel = MeasureSpec.getMode(size);
        int specSize = MeasureSpec.getSize(size);
        if (specModel == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize;
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN returns true so the view keeps receiving the gesture's later events; moves
        // select only while indexing, and ACTION_UP ends indexing and returns false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsIndexing = true;
                filterListItem(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsIndexing) {
                    mIsIndexing = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    filterListItem(ev.getY());
                    return true;
                }
                break;
        }
        return false;
    }
}
