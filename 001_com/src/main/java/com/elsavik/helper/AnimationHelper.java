package com.elsavik.helper;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * The small "tick" a check mark makes when a picture is chosen.
 */
public class AnimationHelper {

	public static void addAnimation(View view) {
		// Grows from 70% to full size about its own centre, over 150 ms.
		ScaleAnimation tick = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		tick.setDuration(150);
		view.startAnimation(tick);
	}
}
