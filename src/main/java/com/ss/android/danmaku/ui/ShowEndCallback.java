/*
 * Final step of the like/dislike sequence, run when the highlight sweep ends. It sets the guide
 * state to 0, reports 0 for red or 1 for blue to continueListener, and hides the danmaku text.
 */
package com.ss.android.danmaku.ui;

import android.view.View;

class ShowEndCallback implements HighlightTextView.AnimationEndListener {

	final EndAnimatorListener parent;

	ShowEndCallback(EndAnimatorListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd() {
		// The state check lets the step run only once, even if the sweep ends again.
		if (parent.parent.owner.state == 0) {
			return;
		}
		parent.parent.owner.state = 0;

		if (parent.parent.owner.continueListener != null) {
			parent.parent.owner.continueListener
					.onStateChanged(parent.parent.useRed ? 0 : 1);
		}
		if (parent.parent.owner.danmakuTextView != null) {
			parent.parent.owner.danmakuTextView.setVisibility(View.GONE);
		}
	}
}
