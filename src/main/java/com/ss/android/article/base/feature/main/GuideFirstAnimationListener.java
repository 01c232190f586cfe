/*
 * Once the hand text has popped in, schedules the hand slide at 700 ms and the arrow at 1100 ms on
 * the guide's root view, so the arrow follows the hand by 400 ms.
 */
package com.ss.android.article.base.feature.main;

import android.view.animation.Animation;

import com.ss.android.article.base.ui.AnimationEndCallback;

class GuideFirstAnimationListener extends AnimationEndCallback {
    final PullToRefreshGuideDialog guide;

    GuideFirstAnimationListener(PullToRefreshGuideDialog guide) {
        this.guide = guide;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        guide.rootView.postDelayed(new GuideHandRunnable(this), 700);
        guide.rootView.postDelayed(new GuideArrowRunnable(this), 1100);
    }
}
