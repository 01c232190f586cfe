/*
 * Applies each frame of the collapse animation as the loading layout's height. It then tells the
 * owner's refresh callback, if one is set, that the header height changed.
 */
package com.ss.android.article.base.ui;

import android.animation.ValueAnimator;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

class HeaderHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PullToRefreshHeaderAnimator owner;
    final LoadingLayout headerLayout;

    HeaderHeightUpdateListener(PullToRefreshHeaderAnimator owner, LoadingLayout headerLayout) {
        this.owner = owner;
        this.headerLayout = headerLayout;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator is built with ValueAnimator.ofInt, so each value is an Integer.
        int height = ((Integer) animator.getAnimatedValue()).intValue();
        this.headerLayout.setHeight(height);
        if (owner.listener != null)
            owner.listener.onHeaderHeightChanged();
    }
}
