/*
 * UI callbacks for a pull-to-refresh frame at each refresh stage (reset, prepare, begin, complete)
 * and when the header position changes, with touch state, status and indicator.
 */
package com.torrato.yiyi.base.wu.view.ptr;

import com.torrato.yiyi.base.wu.view.ptr.indicator.PtrIndicator;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
