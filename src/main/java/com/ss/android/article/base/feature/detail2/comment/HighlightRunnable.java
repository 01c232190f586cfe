/*
 * Runs the comment highlight by animating an alpha value from 20 down to 0 over one second.
 * HighlightUpdateListener tints the row on each frame and HighlightEndListener clears the tint at
 * the end.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.animation.ValueAnimator;

class HighlightRunnable implements Runnable {
    final CommentViewHolder holder;

    HighlightRunnable(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ValueAnimator anim = ValueAnimator.ofInt(20, 0);
        anim.addUpdateListener(new HighlightUpdateListener(this));
        anim.addListener(new HighlightEndListener(this));
        anim.setDuration(1000);
        anim.start();
    }
}
