/*
 * Animator listener for the detail page that makes the page's content view fully opaque when the
 * animation starts and notifies the optional AnimationEndCallback when it ends.
 */
package com.ss.android.article.base.feature.detail2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ss.android.article.base.ui.AnimationEndCallback;

class AlphaAnimatorListener extends AnimatorListenerAdapter {

    final AnimationEndCallback endCallback;

    final VideoDetailPage detailPage;

    AlphaAnimatorListener(final VideoDetailPage detailPage, final AnimationEndCallback endCallback) {
        this.detailPage = detailPage;
        this.endCallback = endCallback;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        if (this.endCallback != null) {
            // The wrapped callback expects a view Animation, so null is passed instead of the
            // Animator.
            this.endCallback.onAnimationEnd(null);
        }

    }

    @Override
    public void onAnimationStart(final Animator animator) {
        super.onAnimationStart(animator);
        // Alpha is forced to 1 at the start, whatever value the content view had before.
        this.detailPage.getContentView().setAlpha(1.0F);
    }
}
