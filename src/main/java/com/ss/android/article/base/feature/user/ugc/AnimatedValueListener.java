/*
 * Forwards each frame of an integer color animation to the header fragment, which repaints its
 * title bar with the animated value.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.animation.ValueAnimator;

class AnimatedValueListener implements ValueAnimator.AnimatorUpdateListener {

    final UgcPgcHeaderFragment host;

    AnimatedValueListener(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        host.setTitleBarColor((int) valueAnimator.getAnimatedValue());
    }
}
