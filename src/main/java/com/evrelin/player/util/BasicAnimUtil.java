/*
 * Runs a TranslateAnimation on a view and forwards its end to the caller's AnimParams. The type
 * arguments are Animation's ABSOLUTE or RELATIVE_TO_ constants, which say how each value is read.
 */
package com.evrelin.player.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class BasicAnimUtil {

	/** The duration of an animation and what to do when it ends. */
	public static abstract class AnimParams {
		long duration;

		public AnimParams(long duration) {
			this.duration = duration;
		}

		public abstract void onAnimationEnd();
	}

	public static void animTranslate(View view, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue, final AnimParams params) {
		TranslateAnimation anim = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType,
				fromYValue, toYType, toYValue);
		anim.setDuration(params.duration);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				params.onAnimationEnd();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// The view animation moves only the drawing. Without fillAfter the view snaps back to its
		// layout position when the animation ends, so a lasting move has to be made in
		// onAnimationEnd.
		view.startAnimation(anim);
	}
}
