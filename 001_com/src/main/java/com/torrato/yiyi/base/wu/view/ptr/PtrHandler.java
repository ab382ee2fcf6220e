/*
 * Pull-to-refresh callbacks: checkCanDoRefresh decides whether a refresh may start, and
 * onRefreshBegin runs it.
 */
package com.torrato.yiyi.base.wu.view.ptr;

import android.view.View;

public interface PtrHandler {
    void onRefreshBegin(final PtrFrameLayout frame);
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
