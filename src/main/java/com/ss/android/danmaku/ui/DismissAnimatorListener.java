/*
 * Animator listener that calls finishHide when DanmakuTipView's fade-out ends. The base hide
 * therefore happens only after the view has faded, with the original anim flag passed through.
 */
package com.ss.android.danmaku.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DismissAnimatorListener extends AnimatorListenerAdapter {
	final DanmakuTipView owner;
	final boolean animated;

	DismissAnimatorListener(DanmakuTipView owner, boolean animated) {
		this.owner = owner;
		this.animated = animated;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.finishHide(animated);
	}
}
