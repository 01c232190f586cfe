/*
 * When the slide-in animation finishes, asks the digg panel to build its DiggersView, so the list
 * is created only after the panel is in place.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.animation.Animation;

import com.ss.android.article.base.ui.AnimationEndCallback;

/**
 * dialog 转场动画结束后回调
 */
class SlideInAnimationListener extends AnimationEndCallback{
	private final DiggFloatDialog dialog;

	SlideInAnimationListener(DiggFloatDialog diggFloatDialog) {
		this.dialog = diggFloatDialog;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		dialog.restoreWindowCallback();
	}
}
