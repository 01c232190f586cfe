/*
 * Feeds each frame of the looping animator to the drawable: it stores the loop fraction, moves the
 * dots and requests a redraw.
 */
package com.ss.android.common.ui;

import android.animation.ValueAnimator;

class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CircleLoadingDrawable owner;

    FractionUpdateListener(CircleLoadingDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.progressFraction = (float) animation.getAnimatedValue();
        owner.updateDots();
        owner.invalidateSelf();
    }
}
