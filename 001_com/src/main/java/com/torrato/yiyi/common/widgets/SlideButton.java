/*
 * Draws a pill-shaped on/off switch whose knob follows horizontal touches and, on release, slides
 * to the nearer end. The knob's center x is kept in start, bounded to [height/2, width -
 * height/2]. Touches set start directly; after release, a background thread steps it one pixel per
 * sleep toward the chosen end while requesting redraws. draw paints the track, the green fill up
 * to the knob and the white knob. The listener hears the new state at release, before the slide
 * ends, and setcheck jumps without animating or notifying.
 */
package com.torrato.yiyi.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideButton extends View {

    /**
     * Knob center x in pixels; the fill width and knob position are both derived from it.
     */
    private int start = 0;// 存储X轴开始坐标变量
    private boolean ischeck = false;// 滑块状态变量
    private int width;
    private int height;
    private Thread thread;
    /**
     * Milliseconds per one-pixel step, e.g. 200×60 gives a travel of 170 - 30 = 140 steps, at
     * least 140 ms.
     */
    private long sleep = 1;

    public SlideButton(Context context) {
        super(context);

    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SlideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 请求父控件不进行拦截
        getParent().requestDisallowInterceptTouchEvent(true);
        // Down and move are treated alike, so a tap puts the knob under the finger right away.
        if (event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_DOWN) {
            start = ((int) event.getX());
            // Clamping keeps the whole knob inside the track, e.g. with width 200 and height 60, x
            // = 10 becomes 30 and x = 190 becomes 170.
            if (start < height / 2)
                start = height / 2;
            else if (start > width - height / 2)
                start = width - height / 2;
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            System.out.println("抬起");
            // The midpoint decides the state, e.g. with width 200, start 99 turns the switch off
            // and 100 turns it on.
            if (start < width / 2) {
                ischeck = false;
                thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Counts down to height/2, redrawing before each step; postInvalidate is
                        // used because this runs off the UI thread.
                        while (start > height / 2) {
                            try {
                                Thread.sleep(sleep);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            postInvalidate();
                            start--;
                        }
                    }
                });
                thread.start();

            } else {
                ischeck = true;
                thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Counts up to width - height/2, mirroring the loop above.
                        while (start < width - height / 2) {
                            try {
                                Thread.sleep(sleep);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            postInvalidate();
                            start++;
                        }
                    }
                });
                thread.start();
            }
            // Called once per release on the touch thread, with the state already decided.
            if (oncheck != null)
                oncheck.ischeck(ischeck);
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The first draw after layout always counts as a resize, because width and height start at
        // 0.
        boolean resized = width != getWidth() || height != getHeight();
        height = getHeight();
        width = getWidth();
        // start is reset from ischeck only when the size changes, so the knob follows the finger
        // and the animation between size changes.
        if (resized) {
            if (ischeck)
                start = width - height / 2;// 滑块在右边
            else
                start = height / 2;// 滑块在左边
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff202427);
        paint.setAntiAlias(true);
        RectF rectfbj = new RectF(0, 0, width, height);
        // A corner radius of height/2 makes the ends fully round.
        canvas.drawRoundRect(rectfbj, height / 2, height / 2, paint);
        // The fill and knob are drawn into a fresh off-screen bitmap on each draw so they can be
        // blended onto the track as one layer.
        Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 建立一个空的矩形图像
        Canvas silde = new Canvas(src); // 建立画布，在内存中实现
        paint.setColor(0xff15b359);
        // The green fill runs from the left edge to the knob's right edge, start + height/2.
        RectF pro = new RectF(0, 0, start + height / 2, height);
        silde.drawRoundRect(pro, height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's center works out to start, with radius height/2, so it touches the top and
        // bottom of the track.
        silde.drawCircle(start - height / 2 + height / 2, height / 2, height / 2, paint);
        // SRC_ATOP draws the bitmap only where the track already has pixels, clipping the fill and
        // knob to the rounded track.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(src, 0, 0, paint);
        super.draw(canvas);
    }

    private OnCheckListenner oncheck;

    public void setOnCheckListenner(OnCheckListenner onchecklistenner) {
        this.oncheck = onchecklistenner;
    }

    public interface OnCheckListenner {
        void ischeck(boolean ischeck);
    }

    public boolean getIscheck() {
        return this.ischeck;
    }

    /**
     * Before the first layout, width and height are 0, so start becomes 0; the resize check in
     * draw then repositions the knob from ischeck.
     */
    public void setcheck(boolean ischeck) {
        this.ischeck = ischeck;
        if (ischeck)
            start = width - height / 2;// 滑块在右边
        else
            start = height / 2;// 滑块在左边
        postInvalidate();

    }
}
