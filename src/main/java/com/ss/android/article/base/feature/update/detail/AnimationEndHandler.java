/*
 * Animation callback that asks the comment detail dialog to retry loading once an animation ends;
 * only onAnimationEnd is overridden.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.animation.Animation;

class AnimationEndHandler extends com.ss.android.article.base.ui.AnimationEndCallback {
    final CommentDetailDialog view;

    AnimationEndHandler(CommentDetailDialog dialog) {
        super();
        view = dialog;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.retryLoad();
    }
}
