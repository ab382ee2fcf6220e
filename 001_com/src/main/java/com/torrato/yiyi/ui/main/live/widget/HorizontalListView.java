package com.torrato.yiyi.ui.main.live.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * AdapterView that lays its items out in one row, left to right, and scrolls sideways by drag or
 * fling. Only the items in sight are children; those scrolled out are reused for the next ones.
 * A tap on an item goes to the OnItemClickListener. A data change starts again at the first item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final Scroller scroller;
	private final GestureDetector gestures;
	private final ArrayDeque<View> recycled = new ArrayDeque<View>();
	/** Scroll offset in the row, in pixels from the left edge of the first item. */
	private int scrollX;
	/** Largest offset, known once the last item has been laid out. */
	private int maxScrollX = Integer.MAX_VALUE;
	/** Adapter position of child 0 and its left edge in the row. */
	private int firstPosition, firstLeft;
	private boolean dataChanged;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling, so the row stays under the finger.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the last move reversed: dragging left gives a positive value and
				// moves the row forward. onLayout clamps it to 0..maxScrollX.
				scrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated to match scrollX. While maxScrollX is still MAX_VALUE, only
				// the clamp in onLayout bounds the fling.
				scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are kept in position order, so child i shows adapter position
					// firstPosition + i.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Views of the old adapter are not handed to the new one.
		removeAllViewsInLayout();
		recycled.clear();
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Items are not selectable; the row stays where it is. */
	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even one a child handled, so a drag that starts on an
		// item still scrolls the row.
		return gestures.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// On a data change, all children go to the pool and the row returns to the first item.
			while (getChildCount() > 0) {
				recycle(0);
			}
			scrollX = firstPosition = firstLeft = 0;
			maxScrollX = Integer.MAX_VALUE;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int count = adapter.getCount();
		// maxScrollX stays MAX_VALUE until the last item has been placed, so this clamp only holds
		// the upper bound once the end is known.
		scrollX = Math.max(0, Math.min(scrollX, maxScrollX));
		// Drop the items that went out of sight on the left, then those on the right.
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= scrollX) {
			firstLeft += getChildAt(0).getMeasuredWidth();
			firstPosition++;
			recycle(0);
		}
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		// A child is dropped when its left edge is at or past the right edge of the view. Example:
		// scrollX 150, width 100, so a child starting at 250 goes.
		while (getChildCount() > 0 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= scrollX + width) {
			right -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
		// Fill to the right edge; reaching the last item fixes how far the row can scroll.
		int next = firstPosition + getChildCount();
		while (right < scrollX + width && next < count) {
			right += obtain(next++, -1).getMeasuredWidth();
		}
		if (next >= count) {
			// Example: the row ends at 500 and the view is 300 wide, so the limit is 200. A row
			// shorter than the view cannot scroll at all (0).
			maxScrollX = Math.max(0, right - width);
			scrollX = Math.min(scrollX, maxScrollX);
		}
		// Fill to the left edge.
		while (firstLeft > scrollX && firstPosition > 0) {
			firstPosition--;
			firstLeft -= obtain(firstPosition, 0).getMeasuredWidth();
		}
		int x = getPaddingLeft() + firstLeft - scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// While a fling runs, each pass posts the next layout, so the offset keeps following the
		// scroller.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/** Builds the item at position, adds it as child index (-1: last) and measures it. */
	private View obtain(int position, int index) {
		// With an empty pool, poll() gives null and the adapter builds a new view. There is one
		// pool for all item types.
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout adds the child without asking for another layout while this one runs.
		addViewInLayout(child, index, lp, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no fixed width, the item is measured unbounded and takes its own width. Height
		// follows MATCH_PARENT or is capped at the view's inner height.
		child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
		return child;
	}

	private void recycle(int index) {
		recycled.offer(getChildAt(index));
		removeViewInLayout(getChildAt(index));
	}
}
