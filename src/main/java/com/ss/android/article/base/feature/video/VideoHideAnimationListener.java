/*
 * When a hide animation ends, sets the view it was built with to GONE and detaches the animation
 * from it.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;
import android.view.animation.Animation;

import com.ss.android.article.base.ui.AnimationEndCallback;

/**
 * Hide animation listener.
 */
class VideoHideAnimationListener extends AnimationEndCallback {

    final MediaViewLayout controller;

    final View view;

    VideoHideAnimationListener(final MediaViewLayout controller, final View editView) {
        this.controller = controller;
        view = editView;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        view.setVisibility(View.GONE);
        // Detaching the animation stops the finished animation from staying attached to the hidden
        // view.
        view.setAnimation(null);
    }
}
