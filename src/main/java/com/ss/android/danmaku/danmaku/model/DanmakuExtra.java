package com.ss.android.danmaku.danmaku.model;

import android.animation.ValueAnimator;

/**
 * An effect drawn on one bullet comment, such as the flash after a digg: a value from 0 to 1 over
 * its time that the view reads while drawing.
 */
public class DanmakuExtra {

    private final ValueAnimator animator;

    public DanmakuExtra(long duration, ValueAnimator.AnimatorUpdateListener listener) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(listener);
    }

    public void start() {
        animator.start();
    }

    public float getValue() {
        return (Float) animator.getAnimatedValue();
    }

    public void stop() {
        animator.end();
    }

    public boolean isFinished() {
        return !animator.isRunning();
    }

    public void release() {
        animator.cancel();
        animator.removeAllUpdateListeners();
    }
}
