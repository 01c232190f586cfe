package com.ss.android.article.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;

import com.handmark.pulltorefresh.library.a.c_2;

class HeaderGravityAnimatorListener extends AnimatorListenerAdapter {
    final PullToRefreshHeaderAnimator owner;
    final c_2 headerLayout;

    HeaderGravityAnimatorListener(PullToRefreshHeaderAnimator owner, c_2 headerLayout) {
        this.owner = owner;
        this.headerLayout = headerLayout;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Centres the content before the offset animation moves it.
        headerLayout.setGravity(Gravity.CENTER);
    }
}
