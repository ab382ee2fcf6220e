package com.torrato.yiyi.base.yangji.view.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticky-header list of the city chooser: a ListView whose section rows stay pinned at the
 * top (see the PinnedSectionListAdapter that SimpleSectionedListAdapter implements).
 */
public class PinnedSectionListView extends com.torrato.yiyi.base.wu.view.PinnedSectionListView {

    /**
     * Only passes the constructors on; the pinning comes from the parent class.
     */
    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
