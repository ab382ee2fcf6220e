package com.torrato.yiyi.base.wu.view.ptr.indicator;

/**
 * Tracks a pull: where the finger went down and last moved, how far the content is pulled down
 * (the position, 0 at rest) and the header height that a pull must pass to start a refresh.
 */
public class PtrIndicator {
    /**
     * Position of the content at rest; every "start position" test compares against it.
     */
    public static final int POS_START = 0;
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;
    private static final float RESISTANCE = 1.7f;

    private int mCurrentPos = 0;
    private int mLastPos = 0;
    private int mHeaderHeight;
    private int mPressedPos = 0;
    private float mLastMoveY;
    private float mOffsetY;
    private boolean mIsUnderTouch = false;

    public void onPressDown(float y) {
        mIsUnderTouch = true;
        mPressedPos = mCurrentPos;
        mLastMoveY = y;
    }

    /** Records a move; the vertical offset is divided by the resistance, so a pull lags the finger. */
    public void onMove(float y) {
        // The offset is only this step's move, not the whole pull: a 17 px finger move gives 10.
        mOffsetY = (y - mLastMoveY) / RESISTANCE;
        mLastMoveY = y;
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public void setCurrentPos(int current) {
        // Keeping the previous position lets the "just left", "just back" and "cross" tests see
        // one step of change.
        mLastPos = mCurrentPos;
        mCurrentPos = current;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getOffsetToRefresh() {
        // A header of 100 px needs a pull of 120 px; the cast drops the fraction.
        return (int) (mHeaderHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    /** The header stays this far down while the refresh runs. */
    public int getOffsetToKeepHeaderWhileLoading() {
        return mHeaderHeight;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > POS_START;
    }

    public boolean hasJustLeftStartPosition() {
        // True only on the first position past rest, which needs setCurrentPos to be called on
        // every change.
        return mLastPos == POS_START && hasLeftStartPosition();
    }

    public boolean hasJustBackToStartPosition() {
        return mLastPos != POS_START && mCurrentPos == POS_START;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public boolean crossRefreshLineFromTopToBottom() {
        return mLastPos < getOffsetToRefresh() && mCurrentPos >= getOffsetToRefresh();
    }

    public boolean crossRefreshLineFromBottomToTop() {
        return mLastPos >= getOffsetToRefresh() && mCurrentPos < getOffsetToRefresh();
    }

    public boolean hasMovedAfterPressedDown() {
        // Compares with the position saved in onPressDown.
        return mCurrentPos != mPressedPos;
    }

    /** Clamps a move so the content never goes above its resting place. */
    public boolean willOverTop(int to) {
        // True when the target lies above rest.
        return to < POS_START;
    }
}
