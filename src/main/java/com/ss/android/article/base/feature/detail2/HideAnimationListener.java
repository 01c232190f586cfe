/*
 * Listener for the page's hide animation that, when the animation ends, posts a ResetAnimationTask
 * through the page instead of resetting state inside the callback.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.animation.Animation;

import com.ss.android.article.base.ui.AnimationEndCallback;

class HideAnimationListener extends AnimationEndCallback {

    final VideoDetailPage detailPage;

    HideAnimationListener(final VideoDetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.detailPage.post(new ResetAnimationTask(this));
    }
}
