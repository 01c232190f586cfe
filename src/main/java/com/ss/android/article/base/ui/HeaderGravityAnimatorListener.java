/*
 * Listener for the header expand animation. It centres the loading layout's content when the
 * animation starts, before any offset updates arrive.
 */
package com.ss.android.article.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

class HeaderGravityAnimatorListener extends AnimatorListenerAdapter {
    final PullToRefreshHeaderAnimator owner;
    final LoadingLayout headerLayout;

    HeaderGravityAnimatorListener(PullToRefreshHeaderAnimator owner, LoadingLayout headerLayout) {
        this.owner = owner;
        this.headerLayout = headerLayout;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        headerLayout.setGravity(Gravity.CENTER);
    }
}
