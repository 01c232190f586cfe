/*
 * Defers animation-end handling to the host view's message queue by posting a
 * DetailAnimationEndRunnable instead of running it inside the animation callback.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.animation.Animation;

import com.ss.android.article.base.ui.AnimationEndCallback;

class DetailAnimationListener extends AnimationEndCallback {

    final VideoDetailPage host;

    DetailAnimationListener(VideoDetailPage host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        host.post(new DetailAnimationEndRunnable(this));
    }

}
