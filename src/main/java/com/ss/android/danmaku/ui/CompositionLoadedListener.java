/*
 * Plays a freshly loaded like or dislike composition in the guide view's animation view and starts
 * the rest of the chain. EndAnimatorListener runs when it ends, and it in turn starts the
 * highlight sweep that ends in ShowEndCallback. useRed picks red over blue for each tint along the
 * way.
 */
package com.ss.android.danmaku.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

class CompositionLoadedListener implements OnCompositionLoadedListener {

	final DanmakuGuideView owner;
	final boolean useRed;

	CompositionLoadedListener(DanmakuGuideView owner, boolean useRed) {
		this.owner = owner;
		this.useRed = useRed;
	}

	@Override
	public void onCompositionLoaded(LottieComposition composition) {
		// ShowEndCallback sets state 0 once the sequence has finished, so a load that arrives
		// after that plays nothing.
		if (owner.state == 0) {
			return;
		}

		try {
			owner.animationView.setComposition(composition);
		} catch (Exception e) {
			Logger.throwException(e);
		}
		// The listener is added even when setComposition has thrown, so the highlight step can
		// still follow the animation.
		owner.animationView.addAnimatorListener(new EndAnimatorListener(this));
		if (owner.animationView != null) {
			owner.animationView.playAnimation();
		}

		// tint the visible like text and animate it out unless the slide is still running
		if (UIUtils.isViewVisible(owner.likeTextView) && owner.resumeOnEnd
				&& (owner.translateAnimator == null || !owner.translateAnimator.isRunning())) {
			owner.likeTextView.setTextColor(useRed
					? owner.getResources().getColor(R.color.material_red2)
					: owner.getResources().getColor(R.color.material_blue2));
			owner.animateLikeTextOut();
		}
	}
}
