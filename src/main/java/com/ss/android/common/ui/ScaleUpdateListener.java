/*
 * Drives the intro animation: each frame rebuilds the outline as a ring arc swept by the animated
 * value, pulses the center circle up to 1.06 scale and back, and redraws.
 */
package com.ss.android.common.ui;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CircleLoadingDrawable owner;

    ScaleUpdateListener(CircleLoadingDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        owner.appendRingArc(owner.circlePath, progress); // ring arc
        float fraction = progress <= 0.5F ? progress / 0.5f : (1f - progress) / 0.5f;
        owner.dotScale = 1f + fraction * 0.06f;
        owner.invalidateSelf();
    }
}
