/*
 * Makes the title bar's pgcLayout visible as soon as its show animation starts, so the layout is
 * on screen while it animates in.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TitleBarShowAnimatorListener extends AnimatorListenerAdapter {

    final DetailTitleBar titleBar;

    TitleBarShowAnimatorListener(DetailTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        titleBar.pgcLayout.setVisibility(View.VISIBLE);
    }

}
