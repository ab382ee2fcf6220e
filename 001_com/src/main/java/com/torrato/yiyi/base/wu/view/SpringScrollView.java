/*
 * Lets the child be dragged beyond the scroll range by shifting it with offsetTopAndBottom, and
 * records that shift in offset. While offset is zero, moves go to normal scrolling unless the
 * content is already at its edge in the direction of the finger. Once stretched, every move
 * changes the offset until it would cross zero. On release the child jumps back to its place, and
 * a 200 ms translate animation draws it sliding there.
 */
package com.torrato.yiyi.base.wu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView that stretches: pulled past its top or bottom, the content follows the finger at half
 * speed and springs back when let go.
 */
public class SpringScrollView extends ScrollView {
    private static final float RESISTANCE = 0.5f;
    private float lastY;
    /**
     * Pixels the child is shifted from its laid-out place; positive when it is pulled down past
     * the top.
     */
    private int offset;

    public SpringScrollView(Context context) {
        super(context);
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        offset = 0; // a new layout puts the content back in its place
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // When a child takes the down event, onTouchEvent never sees it, so the start point is
            // also recorded here.
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View inner = getChildCount() > 0 ? getChildAt(0) : null;
        if (inner == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (offset != 0 || (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                    // Example: offset 0 and the finger moving 30 px down at the top gives to 15,
                    // so the child shifts 15 px.
                    int to = offset + (int) (dy * RESISTANCE);
                    // Example: offset 10 and the finger moving 30 px up gives to -5. The sign
                    // flips, so the child stops at exactly 0 instead of stretching the other way.
                    if (offset != 0 && Integer.signum(to) != Integer.signum(offset)) {
                        to = 0; // back at rest: scroll normally again
                    }
                    inner.offsetTopAndBottom(to - offset);
                    offset = to;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset != 0) {
                    // The layout position is restored at once, and the animation starts from the
                    // old shift, so it only draws the slide back.
                    TranslateAnimation back = new TranslateAnimation(0, 0, offset, 0);
                    back.setDuration(200);
                    inner.offsetTopAndBottom(-offset);
                    inner.startAnimation(back);
                    offset = 0;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
