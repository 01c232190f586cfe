package com.ss.android.article.base.feature.detail2;

import android.animation.ValueAnimator;

/**
 * Applies each animated height to the detail page's video layout.
 */
class VideoHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final DetailVideoContentView detail;

    VideoHeightUpdateListener(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        VideoLayoutHelper.applyVideoHeight(detail.getVideoController(), ((Integer) animator.getAnimatedValue()).intValue());
    }
}
