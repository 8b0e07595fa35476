package com.renrilia.ecard.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the editors' bottom panels (recorder, stickers) up into view and down out of it.
 */
public class ECardAnimationUtils {

	private static final long DURATION = 300;

	private static boolean isRunningAni = false;

	/** true while a panel is sliding. */
	public static boolean isRunningAni() {
		return isRunningAni;
	}

	/** Shows the panel sliding up from its bottom edge, or slides it down and hides it. */
	public static void moveSlide(Context context, final View view, final boolean isShow) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, isShow ? 1 : 0, Animation.RELATIVE_TO_SELF, isShow ? 0 : 1);
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isRunningAni = false;
				if (!isShow) {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		isRunningAni = true;
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
