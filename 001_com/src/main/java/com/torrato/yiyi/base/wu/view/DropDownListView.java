package com.torrato.yiyi.base.wu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a "load more" footer. While it has more, scrolling to the bottom (or tapping the
 * footer) calls the bottom listener once and shows "加载中..." until onBottomComplete(); with
 * setHasMore(false) the footer says there is no more and the listener is not called.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {
    private final LinearLayout footerLayout;
    private final TextView footerText;
    private OnClickListener onBottomListener;
    private boolean hasMore = true;
    /**
     * Set from the bottom call until onBottomComplete. It stops repeated scroll events from asking
     * for the same page twice.
     */
    private boolean isOnBottomLoading = false;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        footerLayout = new LinearLayout(context);
        footerLayout.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.GRAY);
        footerText.setMinHeight((int) (48 * density));
        footerLayout.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottom();
            }
        });
        // Not selectable and with null data, so the footer never counts as an item click.
        addFooterView(footerLayout, null, false);
        // With no listener yet, the footer text is GONE.
        updateFooter();
        setOnScrollListener(this);
    }

    public void setOnBottomListener(OnClickListener listener) {
        onBottomListener = listener;
        updateFooter();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /** The page asked for by the bottom listener has arrived (or failed): ready for the next one. */
    public void onBottomComplete() {
        isOnBottomLoading = false;
        updateFooter();
    }

    public View getFooterLayout() {
        return footerLayout;
    }

    private void onBottom() {
        // onScroll fires on every scroll step while the footer is in sight. The loading flag makes
        // the listener run once per page.
        if (isOnBottomLoading || !hasMore || onBottomListener == null) {
            return;
        }
        isOnBottomLoading = true;
        updateFooter();
        // The listener gets the footer text as its view.
        onBottomListener.onClick(footerText);
    }

    private void updateFooter() {
        footerText.setVisibility(onBottomListener == null ? GONE : VISIBLE);
        // Disabled while loading or when there is no more, so taps do nothing then.
        footerText.setEnabled(hasMore && !isOnBottomLoading);
        footerText.setText(!hasMore ? "没有更多了" : isOnBottomLoading ? "加载中..." : "点击加载更多");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** The footer came into sight after the list was scrolled: load the next page. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem > 0 stops a list that fits on one screen from loading by itself; such a
        // list loads only by tapping the footer. totalItemCount includes the footer.
        if (firstVisibleItem > 0 && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onBottom();
        }
    }
}
