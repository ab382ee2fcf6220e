package com.torrato.yiyi.common.widgets.pullwall.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torrato.yiyi.common.widgets.pullwall.internal.PLA_AdapterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picture wall in two columns, each item going under the shorter column, with pull-to-refresh and
 * load-more.
 * <ul>
 * <li>Pulling down at the top shows the header; released past its full height it turns to
 * "refreshing" and calls onRefresh until stopRefresh.</li>
 * <li>When load-more is enabled a footer shows under the items; scrolling down to it, pulling up
 * at the bottom or tapping it calls onLoadMore, once, until stopLoadMore.</li>
 * </ul>
 * Every item of the adapter is a child view (no recycling beyond rebinding the same positions on a
 * data change). A tap on an item that has no click listener of its own goes to the
 * OnItemClickListener.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Wall lays out this many columns of equal width.
	 */
	private static final int COLUMNS = 2;
	/** Pulls move the header by a fraction of the finger's travel. */
	private static final float PULL_RATIO = 1.8f;

	private final LinearLayout header;
	private final TextView headerHint, headerTime;
	private final Wall wall;
	private final TextView footer;
	private final int headerFullHeight, touchSlop;

	private ListAdapter adapter;
	private final List<View> items = new ArrayList<View>();
	private final List<Integer> itemTypes = new ArrayList<Integer>();
	private IXListViewListener listener;
	/**
	 * Refresh pulls are on and load-more off until set; refreshing and loading block repeat
	 * callbacks until stopRefresh and stopLoadMore.
	 */
	private boolean pullRefresh = true, pullLoad, refreshing, loading;
	/**
	 * downY is the gesture's start for the slop test, lastY the previous event for step deltas,
	 * pullUp the upward travel past the bottom.
	 */
	private float downY, lastY, pullUp;

	/**
	 * Any data change rebuilds all children, reusing each position's old child where it fits.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		// A release at this header height or more refreshes, e.g. 180 px at density 3.
		headerFullHeight = (int) (60 * dp);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Content too short to fill the view still stretches to its height.
		setFillViewport(true);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerTime = new TextView(context);
		headerTime.setVisibility(GONE);
		header.addView(headerHint);
		header.addView(headerTime);
		// The header starts at height 0; pulls change its height, not its position.
		content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		wall = new Wall(context);
		content.addView(wall, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer's height is also the pull-up travel, divided by PULL_RATIO, that starts
		// load-more.
		content.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * dp)));
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Sets the header's first hint as well.
		showHeader(0);
		footer.setText("查看更多");
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// The old adapter's changes must no longer rebuild this view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		// Cleared before fill so no child of the old adapter is handed to the new one.
		items.clear();
		itemTypes.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		// A refresh in progress keeps its header until stopRefresh.
		if (!enable && !refreshing) {
			showHeader(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Clearing loading lets the next scroll to the bottom load again even without
		// stopLoadMore.
		loading = false;
		footer.setText("查看更多");
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			showHeader(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setText("查看更多");
		}
	}

	/** Shows the current time under the header's hint as the time of the last refresh. */
	public void setRefreshTime() {
		headerTime.setText("最近更新：" + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
		headerTime.setVisibility(VISIBLE);
	}

	/** The wall draws no row highlight, which is what the callers' transparent selector asks for. */
	public void setSelector(Drawable selector) {
	}

	/** Puts one child per adapter item into the wall, rebinding the old child of each position. */
	private void fill() {
		// Copies, since items and itemTypes are rebuilt below.
		List<View> old = new ArrayList<View>(items);
		List<Integer> oldTypes = new ArrayList<Integer>(itemTypes);
		wall.removeAllViews();
		items.clear();
		itemTypes.clear();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			// A child is reused only for the same position and the same view type.
			View convert = i < old.size() && oldTypes.get(i) == type ? old.get(i) : null;
			final View v = adapter.getView(i, convert, wall);
			// A child with its own click listener keeps it, and its taps skip the item listener.
			if (!v.hasOnClickListeners()) {
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is looked up at tap time, since fill may have rebuilt the
						// children.
						int position = items.indexOf(view);
						if (position >= 0) {
							performItemClick(view, position, adapter.getItemId(position));
						}
					}
				});
			}
			wall.addView(v);
			items.add(v);
			itemTypes.add(type);
		}
	}

	private void showHeader(int height) {
		// Upward drags can make the height negative.
		height = Math.max(0, height);
		header.getLayoutParams().height = height;
		header.requestLayout();
		headerHint.setText(refreshing ? "正在刷新..." : height >= headerFullHeight ? "松开刷新数据" : "下拉刷新");
	}

	private void startRefresh() {
		refreshing = true;
		showHeader(headerFullHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// One call per load: repeats wait for stopLoadMore or setPullLoadEnable.
		if (!pullLoad || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here too, since onTouchEvent misses the down when a child takes it.
			downY = lastY = ev.getRawY();
			pullUp = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - downY;
			// Pulls at either end go to onTouchEvent even when the content is too short to scroll.
			if (dy > touchSlop && pullRefresh && !refreshing && !canScrollVertically(-1)) {
				// Deltas restart here, so the slop travel does not open the header.
				lastY = ev.getRawY();
				return true;
			}
			if (dy < -touchSlop && pullLoad && !loading && !canScrollVertically(1)) {
				lastY = ev.getRawY();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The height before this event decides both the drag and the release.
		int headerHeight = header.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// An open header follows moves either way; a closed one opens only on a downward move.
			if (pullRefresh && !refreshing && !canScrollVertically(-1) && (headerHeight > 0 || dy > 0)) {
				// e.g. a 90 px move changes the header by 50 px.
				showHeader((int) (headerHeight + dy / PULL_RATIO));
				// Consumed, so the content does not scroll while the header moves.
				return true;
			}
			if (pullLoad && !loading && dy < 0 && !canScrollVertically(1)) {
				pullUp -= dy;
				// e.g. a 150 px footer loads after 270 px of upward travel past the bottom.
				if (pullUp / PULL_RATIO > footer.getLayoutParams().height) {
					startLoadMore();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released at full height refreshes, else the header closes; while refreshing it stays
			// as it is.
			if (!refreshing && headerHeight > 0) {
				if (pullRefresh && headerHeight >= headerFullHeight) {
					startRefresh();
				} else {
					showHeader(0);
				}
			}
			pullUp = 0;
			break;
		default:
			break;
		}
		// ScrollView still handles the event, for scrolling and flings.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling down into the end, by finger or fling, loads more; startLoadMore drops
		// repeats.
		if (t > oldt && !canScrollVertically(1)) {
			startLoadMore();
		}
	}

	/** Lays its children out in equal columns, each child under the column that is shortest so far. */
	private static class Wall extends ViewGroup {
		/**
		 * Filled per child index by onMeasure and read by onLayout.
		 */
		private int[] columnOf = new int[0], topOf = new int[0];
		private int columnWidth;

		Wall(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Integer division leaves spare pixels empty at the right, e.g. 1081 px gives two 540
			// px columns.
			columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
			int n = getChildCount();
			columnOf = new int[n];
			topOf = new int[n];
			int[] heights = new int[COLUMNS];
			for (int i = 0; i < n; i++) {
				View child = getChildAt(i);
				// A gone child takes no place; its slots stay 0.
				if (child.getVisibility() == GONE) {
					continue;
				}
				int h = child.getLayoutParams().height;
				// Fixed heights are kept; other children choose their height freely.
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int col = 0;
				// On equal heights the leftmost column wins.
				for (int c = 1; c < COLUMNS; c++) {
					if (heights[c] < heights[col]) {
						col = c;
					}
				}
				columnOf[i] = col;
				topOf[i] = heights[col];
				heights[col] += child.getMeasuredHeight();
			}
			int tallest = 0;
			for (int h : heights) {
				tallest = Math.max(tallest, h);
			}
			setMeasuredDimension(width, tallest + getPaddingTop() + getPaddingBottom());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The bound skips children added since the last measure.
			for (int i = 0; i < getChildCount() && i < columnOf.length; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				int left = getPaddingLeft() + columnOf[i] * columnWidth;
				int top = getPaddingTop() + topOf[i];
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}
}
