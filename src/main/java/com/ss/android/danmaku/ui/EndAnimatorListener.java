/*
 * Second step of the like/dislike sequence. When the Lottie animation ends, it hides the animation
 * view and starts the text highlight sweep in red or blue, handing the final step to
 * ShowEndCallback.
 */
package com.ss.android.danmaku.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ss.android.article.videp.R;

class  EndAnimatorListener extends
		AnimatorListenerAdapter {

	final CompositionLoadedListener parent;

	EndAnimatorListener(CompositionLoadedListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (parent.owner.state == 0) {
			return;
		}

		// Detaches itself before anything else, so this step is not repeated for the same
		// animation view.
		parent.owner.animationView.removeAnimatorListener(this);
		parent.owner.animationView.setVisibility(View.GONE);
		parent.owner.danmakuTextView.startHighlight(parent.useRed
						? parent.owner.getResources().getColor(R.color.material_red2)
						: parent.owner.getResources().getColor(R.color.material_blue2),
				new ShowEndCallback(this));
	}
}
