/*
 * Takes the Lottie composition built from the patched appear JSON in AnimationLoadThread and
 * stores it in the guide view's composition field.
 */
package com.ss.android.danmaku.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class ActionAnimationListener implements OnCompositionLoadedListener {
	final AnimationLoadThread loader;

	ActionAnimationListener(AnimationLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void onCompositionLoaded(LottieComposition composition) {
		loader.owner.composition = composition;
	}
}
