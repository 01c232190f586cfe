/*
 * Paints the row background on each animation frame with a fixed RGB color at the current alpha.
 * Alpha 20 of 255 is about 8% opacity, and the tint fades to fully transparent at 0.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.animation.ValueAnimator;
import android.graphics.Color;

class HighlightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HighlightRunnable runnable;

    HighlightUpdateListener(HighlightRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator was built with ofInt, so each animated value is an Integer in the range 20
        // to 0.
        int alpha = (Integer) animation.getAnimatedValue();
        int color = Color.argb(alpha, 30, 136, 229);
        runnable.holder.rootView.setBackgroundColor(color);
    }
}
