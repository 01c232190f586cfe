/*
 * Sets the row background back to transparent when the highlight animation ends, so no tint from
 * the last frame remains.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;

class HighlightEndListener extends AnimatorListenerAdapter {
    final HighlightRunnable runnable;

    HighlightEndListener(HighlightRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        runnable.holder.rootView.setBackgroundColor(Color.TRANSPARENT);
    }
}
