/*
 * Animation callback for ShiningView that copies the animator's current integer into
 * shiningOffset, divides it by 1.4 (the same factor as the view's shine scale) and redraws the
 * view.
 */
package com.ss.android.common.ui.view;

import android.animation.ValueAnimator;

class ShiningUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ShiningView shiningView;

    ShiningUpdateListener(ShiningView shiningView) {
        this.shiningView = shiningView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.shiningView.shiningOffset = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        // E.g. an animated value of 140 gives an offset of 100.
        this.shiningView.shiningOffset /= 1.4f;
        this.shiningView.invalidate();
    }
}
