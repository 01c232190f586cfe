/*
 * Tracks the looping animator. On start it seeds the first batch of dots with the counter at zero.
 * Each repeat increments the counter and adds a new batch relative to it. If the drawable has no
 * callback, it instead posts a stop to the main thread. End and cancel clear all the dots.
 */
package com.ss.android.common.ui;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;

class SpinnerAnimatorListener implements Animator.AnimatorListener {

    final CircleLoadingDrawable owner;

    SpinnerAnimatorListener(CircleLoadingDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.dotScale = 1;
        owner.progressFraction = 0;
        owner.repeatIndex = 0;
        owner.dots.clear();
        owner.addDots();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.dotScale = 1;
        owner.progressFraction = 1;
        owner.repeatIndex = 0;
        owner.dots.clear();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (owner.getCallback() == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new StopAnimationRunnable(this));
        } else {
            owner.repeatIndex++;
            owner.addDots();
        }
    }
}
