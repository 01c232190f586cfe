/*
 * When the fade-out ends, clears the layout's editBlockAnimator and posts a VideoFadeOutEndTask to
 * the main handler to report zero progress.
 */
package com.ss.android.article.base.feature.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ss.android.common.app.AppContext;

/**
 * Animation listener for fade out end task.
 */
class VideoFadeOutEndListener extends AnimatorListenerAdapter {

    final MediaViewLayout controller;

    VideoFadeOutEndListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        controller.editBlockAnimator = null;
        AppContext.getMainHandler().post(new VideoFadeOutEndTask(this));
    }
}
