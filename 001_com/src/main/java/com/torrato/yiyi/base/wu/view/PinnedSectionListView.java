/*
 * Draws two things over the list after its normal rows: a copy of the current section row at the
 * top, and a letter preview box in the middle. onScroll walks back from the first visible row to
 * the nearest pinned row. It builds and lays out a separate view for that row only when the
 * section changes, and works out how far the next section row pushes that view up. filterList is
 * called by the index bar; it sets the preview text and scrolls. A delayed runnable clears the
 * preview 800 ms after the last call.
 */
package com.torrato.yiyi.base.wu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the adapter's pinned view types) stay pinned at the top while their
 * section is in sight; the next section's row pushes the pinned one up. As the IIndexBarFilter of
 * an IndexBarView it jumps to the touched section and shows its letter in the middle; it also
 * tells the index bar which section is on top.
 */
public class PinnedSectionListView extends ListView implements IIndexBarFilter, AbsListView.OnScrollListener {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private PinnedSectionListAdapter mPinnedAdapter;
    private IndexBarView mIndexBarView;
    private View mPinnedView;
    /**
     * -1 means no section is pinned. onScroll compares the found section with this value so the
     * pinned view is rebuilt only when the section changes.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero or negative: the number of pixels the pinned view is drawn above the top padding while
     * the next section row pushes it.
     */
    private int mPinnedOffset;
    private String mPreviewText;
    private final Paint mPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * filterList removes this runnable before posting it again, so the preview stays while the bar
     * is dragged and goes away 800 ms after the last touch.
     */
    private final Runnable mHidePreview = new Runnable() {
        @Override
        public void run() {
            mPreviewText = null;
            invalidate();
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreviewPaint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With a plain ListAdapter, mPinnedAdapter stays null and onScroll skips all pinning. The
        // old pinned view came from the old adapter, so it is dropped.
        mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    public void setIndexbarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        int type = adapter.getItemViewType(position);
        // Negative view types are never treated as pinned. This is only called when mPinnedAdapter
        // is set, because onScroll returns early otherwise.
        return type >= 0 && mPinnedAdapter.isItemViewTypePinned(type);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mPinnedAdapter == null || visibleItemCount == 0 || firstVisibleItem >= totalItemCount) {
            return;
        }
        // Walks back from the top row to its section row. Example: with rows 0 and 5 pinned and
        // first visible row 8, section becomes 5.
        int section = firstVisibleItem;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        if (section != mPinnedPosition) {
            mPinnedPosition = section;
            // A null convertView asks the adapter for a view that is not one of the list's
            // children, so it can be drawn on its own. It is measured to the list's width inside
            // the padding and to whatever height the row wants.
            mPinnedView = getAdapter().getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Laid out at 0,0; dispatchDraw moves the canvas to the list's padding instead.
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            if (mIndexBarView != null) {
                mIndexBarView.setCurrentSectionPosition(section);
            }
        }
        // the next section's row pushes the pinned one out of the way
        mPinnedOffset = 0;
        // The loop starts at 1 because child 0 is the row under the pinned view. Only the first
        // visible section row below it can push.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(firstVisibleItem + i)) {
                // Example: pinned height 40 and the next section row's top at 25 gives an offset
                // of -15. The pinned view is drawn 15 px higher, so its bottom meets the next row.
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < mPinnedView.getHeight()) {
                    mPinnedOffset = top - mPinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so it covers them, and skipped while the list has no children.
        if (mPinnedView != null && getChildCount() > 0) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
        if (mPreviewText != null) {
            // The box is a square twice the text size, centered in the list. For example, at 32dp
            // and density 2 the text is 64 px, the box 128 px and the corner radius 16. The
            // baseline uses ascent (negative) and descent to center the glyph vertically.
            float size = mPreviewPaint.getTextSize() * 2;
            float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
            mPreviewPaint.setColor(Color.argb(0xaa, 0, 0, 0));
            canvas.drawRoundRect(new RectF(left, top, left + size, top + size), size / 8, size / 8, mPreviewPaint);
            mPreviewPaint.setColor(Color.WHITE);
            float textWidth = mPreviewPaint.measureText(mPreviewText);
            canvas.drawText(mPreviewText, (getWidth() - textWidth) / 2,
                    top + (size - mPreviewPaint.ascent() - mPreviewPaint.descent()) / 2, mPreviewPaint);
        }
    }

    /** Called by the index bar while it is touched: show that section and its letter. */
    @Override
    public void filterList(float sideIndexY, int currentSectionPosition, String previewText) {
        mPreviewText = previewText;
        setSelection(currentSectionPosition);
        removeCallbacks(mHidePreview);
        postDelayed(mHidePreview, 800);
        invalidate();
    }
}
