package com.ss.android.common.ui.view;

import android.animation.Animator;

class ShiningAnimatorListener implements Animator.AnimatorListener {
    final ShiningView view;

    ShiningAnimatorListener(ShiningView view) {
        this.view = view;
    }

    public void onAnimationCancel(Animator animation) {
    }

    // Restart the shine animation as long as shining is still enabled and active
    public void onAnimationEnd(Animator animation) {
        if ((this.view.shiningEnabled) && (this.view.isShining)) {
            this.view.animatorSet.start();
        }
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
