/*
 * Maps the animated fraction 0..1 to an offset of 0..2×width (for example 0.5 on 300 px gives 300)
 * and redraws the view.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.animation.ValueAnimator;

class ShineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FeedFlashMaskView view;

    ShineUpdateListener(FeedFlashMaskView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.mShineOffset = (int) ((Float) (animation.getAnimatedValue()) * 2
                              * view.getWidth());
        view.invalidate();
    }
}
