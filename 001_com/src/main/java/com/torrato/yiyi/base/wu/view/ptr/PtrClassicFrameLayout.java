/*
 * Gives PtrFrameLayout a ready-made header: a gray, centered TextView at least 60dp tall. It is
 * both the header view and a registered UI handler, so it relabels itself from the frame's
 * callbacks. Reset and prepare restore the pull prompt, and refresh begin and complete show the
 * loading and done labels.
 */
package com.torrato.yiyi.base.wu.view.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.torrato.yiyi.base.wu.view.ptr.indicator.PtrIndicator;

/**
 * PtrFrameLayout with the classic header: a line of text that follows the pull
 * (下拉刷新 → 释放立即刷新 → 正在刷新... → 刷新完成).
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ClassicHeader header = new ClassicHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    private static class ClassicHeader extends TextView implements PtrUIHandler {

        ClassicHeader(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            setGravity(Gravity.CENTER);
            setMinHeight((int) (60 * density));
            setTextColor(Color.GRAY);
            setText("下拉刷新");
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            setText("下拉刷新");
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            setText("下拉刷新");
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            setText("正在刷新...");
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            setText("刷新完成");
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            // Relabels only while the finger pulls before a refresh, so the begin or complete
            // label is kept during loading and the scroll back.
            if (status != PTR_STATUS_PREPARE || !isUnderTouch) {
                return;
            }
            // The text changes only when the indicator reports a crossing of the refresh line in
            // either direction, not on every move.
            if (indicator.crossRefreshLineFromTopToBottom()) {
                setText("释放立即刷新");
            } else if (indicator.crossRefreshLineFromBottomToTop()) {
                setText("下拉刷新");
            }
        }
    }
}
