/*
 * Stores the composition built from the unpatched appear JSON in AnimationLoadThread as the guide
 * view's altComposition; the patched one goes to composition.
 */
package com.ss.android.danmaku.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class AppearAnimationListener implements OnCompositionLoadedListener {
	final AnimationLoadThread loader;

	AppearAnimationListener(AnimationLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void onCompositionLoaded(LottieComposition composition) {
		loader.owner.altComposition = composition;
	}
}
