/*
 * Turns each animated value into the strip's horizontal translation for the entrance bounce,
 * scaled by the distance it was built with.
 */
package com.ss.android.article.base.feature.category.activity;

import android.animation.ValueAnimator;

class TabBounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CategoryTabStrip strip;

    final int position;

    TabBounceUpdateListener(CategoryTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        final float value = (Float) animator.getAnimatedValue();
        int dis;
        // From 1 down to 0.2 the offset shrinks linearly from the full distance to 0; for example,
        // with a distance of 1080, the value 0.6 gives 540.
        if (value >= 0.2f) {
            dis = (int) ((value - 0.2f) / (1f - 0.2f) * position);
        } else {
            // Below 0.2 it swings left to 6% of the distance at 0.1 and returns to 0 at 0; with
            // 1080 the peak is -64 after truncation.
            final float max = position * (-0.06f);
            dis =
                    (int) ((1f - Math.abs(
                            (value - 0.1f) / 0.1f)) * max);
        }
        strip.setTranslationX(dis);
    }
}
