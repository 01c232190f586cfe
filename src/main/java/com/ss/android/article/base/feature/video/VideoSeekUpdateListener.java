/*
 * Reports each animated Integer value to the player callback as dispatchPlayEvent(value, 0, true),
 * skipping any frame where no callback is set.
 */
package com.ss.android.article.base.feature.video;

import android.animation.ValueAnimator;

/**
 * Update video progress listener.
 */
class VideoSeekUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MediaViewLayout controller;

    VideoSeekUpdateListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        if (controller.playerCallback != null) {
            final int value = (Integer) animation.getAnimatedValue();
            controller.playerCallback.dispatchPlayEvent(value, 0, true);

        }
    }
}
