/*
 * Applies each animated integer from the expand animation, which runs from 0 to minus the notify
 * view height, as the loading layout's offset.
 */
package com.ss.android.article.base.ui;

import android.animation.ValueAnimator;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

class HeaderOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PullToRefreshHeaderAnimator owner;
    final LoadingLayout headerLayout;

    HeaderOffsetUpdateListener(PullToRefreshHeaderAnimator owner, LoadingLayout headerLayout) {
        this.owner = owner;
        this.headerLayout = headerLayout;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        int offset = ((Integer) animator.getAnimatedValue()).intValue();
        this.headerLayout.setOffset(offset);
    }
}
