/*
 * Feeds each frame of an integer ValueAnimator into the detail page's video height through
 * VideoLayoutHelper.applyVideoHeight.
 */
package com.ss.android.article.base.feature.detail2;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final VideoDetailPage detailPage;

    AlphaUpdateListener(final VideoDetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
        // The animated value is cast to Integer, so the animator must produce ints;
        // applyVideoHeight skips resizing when the height already matches.
        VideoLayoutHelper.applyVideoHeight(this.detailPage.getVideoController(), ((Integer) animator.getAnimatedValue()).intValue());
    }
}
