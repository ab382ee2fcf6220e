/*
 * Lays out the header just above the content and shifts both by the current position held in
 * PtrIndicator. dispatchTouchEvent feeds finger positions to the indicator and calls movePos when
 * a drag should move the frame. updatePos applies each change, steps the status through INIT,
 * PREPARE, LOADING, COMPLETE and back to INIT, and notifies the UI handlers. onRelease and
 * refreshComplete pass the settling to ScrollChecker, which sends a Scroller's progress through
 * movePos one frame at a time. Animated and dragged moves therefore take the same path. Synthetic
 * cancel and down events keep the content's own touch stream consistent.
 */
package com.torrato.yiyi.base.wu.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.torrato.yiyi.base.wu.view.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame: a header above one content view. Dragging down on the content, while the
 * PtrHandler says it can be pulled, moves header and content down; letting go past the refresh
 * line (or passing it, with setPullToRefresh(true)) starts a refresh: the header stays in sight
 * and PtrHandler.onRefreshBegin runs until refreshComplete() lets the frame scroll back.
 */
public class PtrFrameLayout extends ViewGroup {
    /**
     * Statuses: INIT at rest, PREPARE once pulled from the start, LOADING during a refresh, and
     * COMPLETE after refreshComplete until the header is back at the start.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * Scroll durations in milliseconds for ScrollChecker; the longer one is used while the status
     * is COMPLETE.
     */
    private static final int DURATION_TO_CLOSE = 200;
    private static final int DURATION_TO_CLOSE_HEADER = 1000;

    protected View mContent;
    private View mHeaderView;
    private PtrHandler mPtrHandler;
    /**
     * addPtrUIHandler keeps out duplicates; handlers are notified in the order they were added.
     */
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private final ScrollChecker mScrollChecker;
    private final int mTouchSlop;
    private byte mStatus = PTR_STATUS_INIT;
    private boolean mPullToRefresh = false;
    /**
     * Set once a cancel has gone to the content in the current gesture, so only one is sent. A
     * real down or a synthetic down clears it.
     */
    private boolean mHasSentCancelEvent = false;
    /**
     * Used as the template for synthetic cancel and down events; null until the first move
     * arrives.
     */
    private MotionEvent mLastMoveEvent;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollChecker = new ScrollChecker();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mPtrUIHandlers.contains(handler)) {
            mPtrUIHandlers.add(handler);
        }
    }

    /** true: the refresh starts as soon as the pull passes the refresh line, before release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    /** The header goes first; the content is the layout's own child, found in onFinishInflate. */
    public void setHeaderView(View header) {
        // Replacing a header removes the old one. Index 0 keeps the header ahead of the content in
        // child order.
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        // A header without its own params gets full width and its natural height.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        addView(header, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scans from the last child back and takes the first child that is not the header. This
        // runs only after inflation, so mContent stays null for a frame built purely in code.
        for (int i = getChildCount() - 1; i >= 0 && mContent == null; i--) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size from the specs; the children are then measured
        // by hand.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mHeaderView != null) {
            // The header gets an unbounded height so it takes its natural height, which is passed
            // to the indicator as the header height.
            measureChild(mHeaderView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            // The content exactly fills the space inside the padding, with negative room clamped
            // to 0. Example: 1080 px wide with no padding gives 1080.
            mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each layout reapplies the current pull. At offset 0 the header sits wholly above the top
        // padding; at 120 the header's bottom and the content's top are both 120 px below it.
        int offset = mPtrIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            int headerTop = top + offset - mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, headerTop, left + mHeaderView.getMeasuredWidth(), headerTop + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            mContent.layout(left, top + offset, left + mContent.getMeasuredWidth(), top + offset + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When disabled, or without a header or content, the frame behaves like a plain ViewGroup.
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHasSentCancelEvent = false;
                mScrollChecker.abort();
                mPtrIndicator.onPressDown(e.getY());
                // The down also reaches the children, so taps and scrolling on the content keep
                // working. Returning true keeps the rest of the gesture coming here.
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                mLastMoveEvent = e;
                mPtrIndicator.onMove(e.getY());
                float offsetY = mPtrIndicator.getOffsetY();
                boolean moveDown = offsetY > 0;
                boolean canMoveUp = mPtrIndicator.hasLeftStartPosition();
                // A downward move at rest, when the handler refuses (or none is set), goes to the
                // content instead of the frame.
                if (moveDown && !canMoveUp
                        && (mPtrHandler == null || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView))) {
                    return super.dispatchTouchEvent(e);
                }
                // Otherwise a downward move, or any move once the frame has left its start, moves
                // the frame and is not passed to the content.
                if (moveDown || canMoveUp) {
                    movePos(offsetY);
                    return true;
                }
                // An upward move at rest scrolls the content.
                return super.dispatchTouchEvent(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPtrIndicator.onRelease();
                // A pulled frame is settled on release. If the finger moved, the content gets a
                // cancel instead of this up, so it does not also treat the release as a tap.
                if (mPtrIndicator.hasLeftStartPosition()) {
                    onRelease();
                    if (mPtrIndicator.hasMovedAfterPressedDown()) {
                        sendCancelEvent();
                        return true;
                    }
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    private void movePos(float deltaY) {
        // Example: at 50 with a move of -80 the target is -30. When the indicator reports the
        // target as past the top, it is clamped to POS_START.
        int to = mPtrIndicator.getCurrentPosY() + (int) deltaY;
        if (mPtrIndicator.willOverTop(to)) {
            to = PtrIndicator.POS_START;
        }
        updatePos(to - mPtrIndicator.getCurrentPosY());
    }

    private void updatePos(int change) {
        if (change == 0) {
            return;
        }
        // Read before the position changes; the UI handlers receive this value at the end.
        boolean isUnderTouch = mPtrIndicator.isUnderTouch();
        mPtrIndicator.setCurrentPos(mPtrIndicator.getCurrentPosY() + change);
        // Once the pull passes the touch slop, the content's gesture is cancelled, only once per
        // gesture.
        if (isUnderTouch && !mHasSentCancelEvent && mPtrIndicator.getCurrentPosY() > mTouchSlop) {
            sendCancelEvent();
        }
        // The first step away from the start moves INIT to PREPARE. In other statuses, such as a
        // pull during loading, the status stays.
        if (mPtrIndicator.hasJustLeftStartPosition() && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        // Back at the start, PREPARE or COMPLETE returns to INIT. If the finger is still down, the
        // content gets a new down so it can take over scrolling from there.
        if (mPtrIndicator.hasJustBackToStartPosition()) {
            tryToNotifyReset();
            if (isUnderTouch) {
                sendDownEvent();
            }
        }
        // With pull-to-refresh on, passing the refresh line while dragging starts the refresh
        // before release. The status then becomes LOADING, so this fires only once.
        if (mStatus == PTR_STATUS_PREPARE && isUnderTouch && mPullToRefresh
                && mPtrIndicator.isOverOffsetToRefresh()) {
            tryToPerformRefresh();
        }
        // Moves the views at once; the next onLayout places them the same way from the indicator's
        // position.
        mHeaderView.offsetTopAndBottom(change);
        mContent.offsetTopAndBottom(change);
        invalidate();
        for (PtrUIHandler h : mPtrUIHandlers) {
            h.onUIPositionChange(this, isUnderTouch, mStatus, mPtrIndicator);
        }
    }

    /** Finger lifted: start the refresh if pulled far enough, then settle the header. */
    private void onRelease() {
        // In release mode, a PREPARE pull past the line refreshes now.
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            tryToPerformRefresh();
        }
        if (mStatus == PTR_STATUS_LOADING) {
            // While loading, the frame settles at the position the indicator gives for keeping the
            // header in sight; otherwise it scrolls back to the start.
            mScrollChecker.tryToScrollTo(mPtrIndicator.getOffsetToKeepHeaderWhileLoading(), DURATION_TO_CLOSE);
        } else {
            mScrollChecker.tryToScrollTo(PtrIndicator.POS_START, mStatus == PTR_STATUS_COMPLETE ? DURATION_TO_CLOSE_HEADER : DURATION_TO_CLOSE);
        }
    }

    private void tryToPerformRefresh() {
        // UI handlers are told before the PtrHandler starts its work.
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : mPtrUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /** Ends a refresh: the header reports completion and scrolls back out of sight. */
    public final void refreshComplete() {
        // Does nothing unless loading, so repeated or early calls change nothing.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mPtrUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        // If the finger still holds the frame, the header stays; onRelease then scrolls it back
        // with the longer duration.
        if (!mPtrIndicator.isUnderTouch()) {
            mScrollChecker.tryToScrollTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
        }
        // Resets now only if the header is already at the start. Otherwise the reset happens when
        // a move or ScrollChecker gets there.
        tryToNotifyReset();
    }

    private void tryToNotifyReset() {
        // LOADING is never reset here, so a refresh keeps running even if the header reaches the
        // start.
        if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE) && !mPtrIndicator.hasLeftStartPosition()) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : mPtrUIHandlers) {
                h.onUIReset(this);
            }
        }
    }

    private void sendCancelEvent() {
        mHasSentCancelEvent = true;
        MotionEvent last = mLastMoveEvent;
        if (last == null) {
            return;
        }
        // A cancel at the place of the last move, with its time pushed past the long-press
        // timeout. super skips this class's own touch handling and hands it straight to the
        // children.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(),
                MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    private void sendDownEvent() {
        mHasSentCancelEvent = false;
        MotionEvent last = mLastMoveEvent;
        if (last == null) {
            return;
        }
        // A down at the last move's place, sent through super to the children so the content
        // starts a new gesture.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(), MotionEvent.ACTION_DOWN,
                last.getX(), last.getY(), last.getMetaState());
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending scroll so the runnable is not left posted after detaching.
        mScrollChecker.abort();
    }

    /** Moves the header step by step to a position, one step every frame. */
    private class ScrollChecker implements Runnable {
        /**
         * Each scroll runs from 0 to the distance, and run() turns each frame's progress into a
         * delta.
         */
        private final Scroller mScroller = new Scroller(getContext());
        private int mLastY;
        private boolean mRunning;

        @Override
        public void run() {
            // The finished state is read first and the last delta still applied, so the target is
            // reached before the scroll stops.
            boolean finished = !mScroller.computeScrollOffset() || mScroller.isFinished();
            int y = mScroller.getCurrY();
            // Example: scrolling from 120 to 0 gives a distance of -120. If the scroller reports
            // -45, the deltas so far add up to -45 and the frame sits at 75.
            int delta = y - mLastY;
            mLastY = y;
            if (delta != 0) {
                movePos(delta);
            }
            if (finished) {
                mRunning = false;
                // Ending at the start returns a PREPARE or COMPLETE status to INIT.
                tryToNotifyReset();
            } else {
                // About one step per frame at 60 frames a second.
                postDelayed(this, 16);
            }
        }

        void abort() {
            if (mRunning) {
                removeCallbacks(this);
                mScroller.forceFinished(true);
                mRunning = false;
            }
        }

        void tryToScrollTo(int to, int duration) {
            int distance = to - mPtrIndicator.getCurrentPosY();
            // Already at the target: nothing is posted, and any running scroll is left alone.
            if (distance == 0) {
                return;
            }
            // A new target replaces a running scroll.
            abort();
            mLastY = 0;
            mScroller.startScroll(0, 0, 0, distance, duration);
            mRunning = true;
            post(this);
        }
    }
}
