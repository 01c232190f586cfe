/*
 * Runs on the main handler after a height animation ends, putting the listener's view back to
 * wrap-content height and then telling the optional callback, with the cancelled flag set to
 * false.
 */
package com.ss.android.article.base.ui;

import android.animation.Animator;
import android.view.ViewGroup;

class AnimationEndRunnable implements Runnable {

    final HeightAnimationHelper.HeightAnimatorListener listener;
    final Animator animator;

    AnimationEndRunnable(HeightAnimationHelper.HeightAnimatorListener listener, Animator animator) {
        this.listener = listener;
        this.animator = animator;
    }

    @Override
    public void run() {
        // Set the height back to wrap content after the animation ends.
        ViewGroup.LayoutParams lp = listener.view.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listener.view.setLayoutParams(lp);
        // The callback is optional; without one, only the layout reset happens.
        if (listener.callback != null)
            listener.callback.onFinished(listener.view, animator, false);
    }
}
