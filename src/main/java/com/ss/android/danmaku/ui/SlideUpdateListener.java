/*
 * Watches the guide's slide animator. It stops the slide once the animated value comes within 6dp
 * of two thirds of the width left beside the like text, unless the user hid the guide or the like
 * text was already shown. It then sends message 1 at once, and message 0 after 5 s.
 */
package com.ss.android.danmaku.ui;

import android.animation.ValueAnimator;

import com.ss.android.common.util.ViewUtils;

class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final DanmakuGuideView owner;

	SlideUpdateListener(DanmakuGuideView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (Math.abs((Float) animation.getAnimatedValue()
				- (owner.getWidth() - owner.likeTextWidth) * 2 / 3)
				< ViewUtils.dpToPx(6)
				&& !owner.hiddenByUser && !owner.likeShown) {
			// Set first, so later updates delivered during cancel do not repeat this.
			owner.likeShown = true;
			owner.translateAnimator.cancel();
			owner.resumeOnEnd = true;
			if (owner.handler != null) {
				owner.handler.sendEmptyMessage(1);
				owner.handler.sendEmptyMessageDelayed(0, 5000L);
			}
		}
	}
}
