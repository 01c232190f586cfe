/*
 * When run, starts the given animator, so that starting an animation can be posted to a handler.
 */
package com.ss.android.article.base.feature.video;

import android.animation.ValueAnimator;

class StartAnimationRunnable implements Runnable {
    @Override
    public void run() {
        this.animator.start();
    }

    StartAnimationRunnable(MediaViewLayout owner, ValueAnimator animator) {
        this.owner = owner;
        this.animator = animator;
    }
    MediaViewLayout owner;
    final ValueAnimator animator;

}
