/*
 * When the hand slide ends, waits 800 ms on the root view and then runs GuideStepRunnable, which
 * either replays the guide or dismisses it.
 */
package com.ss.android.article.base.feature.main;

import android.view.animation.Animation;

import com.ss.android.article.base.ui.AnimationEndCallback;

class GuideHandAnimationListener extends AnimationEndCallback {
    final PullToRefreshGuideDialog guide;

    GuideHandAnimationListener(PullToRefreshGuideDialog guide) {
        this.guide = guide;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        guide.rootView.postDelayed(new GuideStepRunnable(this), 800);
    }
}
