/*
 * Spins the image a full turn each second around its center, and keeps spinning until the view is
 * hidden. start() begins the endless rotation, and any setVisibility call other than VISIBLE
 * clears the rotation before the visibility changes.
 */
package com.torrato.yiyi.base.wu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * ImageView that spins its image while loading; hiding it stops the spin.
 */
public class LoadingImageView extends ImageView {

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call builds a new animation that replaces any running one. Showing the view again does
     * not restart the spin, so start() has to be called again.
     */
    public void start() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }
}
