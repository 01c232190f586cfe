/*
 * When the title bar's hide animation ends, makes its pgcLayout invisible, so the layout keeps its
 * space but is no longer drawn.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TitleBarHideAnimatorListener extends AnimatorListenerAdapter {

    final DetailTitleBar titleBar;

    TitleBarHideAnimatorListener(DetailTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        titleBar.pgcLayout.setVisibility(View.INVISIBLE);
    }

}
