/*
 * Composition callback that, unless the guide was dismissed (guideType -1), puts the loaded
 * composition on the animation view. It then calls applyLayout with the bounds, text, text size
 * and style captured when it was built.
 */
package com.ss.android.danmaku.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bytedance.common.utility.Logger;

class ScaleCompositionListener implements OnCompositionLoadedListener {
	final DanmakuGuideView owner;
	final float left;
	final float top;
	final float right;
	final float bottom;
	final CharSequence text;
	final float textSize;
	final int style;

	ScaleCompositionListener(DanmakuGuideView owner, float left, float top, float right,
			float bottom, CharSequence text, float textSize, int style) {
		this.owner = owner;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.text = text;
		this.textSize = textSize;
		this.style = style;
	}

	@Override
	public void onCompositionLoaded(LottieComposition composition) {
		// SideTapListener sets guideType to -1 after a tap, so a composition that loads later
		// leaves the view unchanged.
		if (owner.guideType != -1) {
			if (owner.animationView != null) {
				// Failures in setComposition are only logged, so the layout step below still
				// happens.
				try {
					owner.animationView.setComposition(composition);
				} catch (Exception e) {
					Logger.throwException(e);
				}
			}

			owner.applyLayout(left, top, right, bottom, text, textSize, style);
		}
	}
}
