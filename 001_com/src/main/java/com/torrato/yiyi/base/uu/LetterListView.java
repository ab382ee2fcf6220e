/*
 * A vertical strip of 27 equal cells, hot topics first, then A-Z. The touch position sets the
 * chosen cell; that cell is drawn highlighted and reported to the listener only when the index
 * changes. Lifting or cancelling clears the choice and the background.
 */
package com.torrato.yiyi.base.uu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of "热门" and the letters A-Z. Touching or sliding over it reports the letter under the
 * finger, once each time it changes.
 */
public class LetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Order and count drive both drawing and hit-testing: the cell index is the array index.
     */
    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no cell is chosen.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: height 540 gives 20 px per cell; entry i is drawn on baseline 20*i+20, the
        // bottom of its cell.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#515151"));
            // Centres each label horizontally by its measured width.
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            canvas.drawText(LETTERS[i], x, cell * i + cell, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Example: y=100 of 540 gives 100/540*27=5, "E". A point slightly above the top truncates
        // to 0; points past the bottom fall outside the range check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the choice makes the next touch report a letter even if it is the same one.
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                setBackgroundColor(Color.parseColor("#40000000"));
            }
            // Outside the strip nothing is reported and the last letter stays chosen.
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        invalidate();
        // Consumes every event, so this view keeps receiving the moves and the final up.
        return true;
    }
}
