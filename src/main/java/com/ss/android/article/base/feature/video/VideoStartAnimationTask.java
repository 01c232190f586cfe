/*
 * Runs on a posted callback to start the animations together.
 */
package com.ss.android.article.base.feature.video;

import android.animation.ObjectAnimator;

/**
 * Task to start the edit block animator, and the given animator too when requested.
 */
class VideoStartAnimationTask implements Runnable {

    final MediaViewLayout controller;
    final boolean reverse;
    /**
     * Must be non-null whenever reverse is true, because run starts it in that case.
     */
    final ObjectAnimator animator;

    VideoStartAnimationTask(final MediaViewLayout controller, final boolean isReverseAnimation,
                            final ObjectAnimator alphaAnimator) {
        this.controller = controller;
        reverse = isReverseAnimation;
        animator = alphaAnimator;
    }

    @Override
    public void run() {
        // If the edit block animator was cleared before this task ran, neither animator is
        // started, not even the alpha one.
        if (controller.editBlockAnimator != null) {
            controller.editBlockAnimator.start();
            if (reverse) {
                animator.start();
            }
        }
    }
}
