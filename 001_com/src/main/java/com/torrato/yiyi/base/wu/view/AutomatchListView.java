package com.torrato.yiyi.base.wu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView as tall as all its rows, for lists placed inside a ScrollView or another list.
 */
public class AutomatchListView extends ListView {

    public AutomatchListView(Context context) {
        super(context);
    }

    public AutomatchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is shifted right by two because MeasureSpec keeps its top two bits for the mode.
     * Every row is built and measured, and none are recycled.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure every row and take their total height
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
