/*
 * Runs the owning CircularRevealRunnable's endAction when its reveal animation stops. Android
 * calls onAnimationEnd after onAnimationCancel, so the finished flag keeps the end action to one
 * run per listener.
 */
package com.ss.android.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CircularRevealListener extends AnimatorListenerAdapter
{
    private boolean finished;
    final CircularRevealRunnable owner;
    
    CircularRevealListener(final CircularRevealRunnable owner) {
        this.owner = owner;
    }
    
    private void notifyFinished() {
        if (!this.finished) {
            this.finished = true;
            this.owner.endAction.run();
        }
    }
    
    public void onAnimationCancel(final Animator animator) {
        this.notifyFinished();
    }
    
    public void onAnimationEnd(final Animator animator) {
        this.notifyFinished();
    }
}
