/*
 * When the edit block animation ends, clears the layout's editBlockAnimator and posts a
 * VideoAnimationEndTask to the main handler to report the final progress.
 */
package com.ss.android.article.base.feature.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ss.android.common.app.AppContext;

/**
 * Animation listener for danmuEditBlock.
 */
class VideoAnimationEndListener extends AnimatorListenerAdapter {

    final MediaViewLayout controller;

    /**
     * Sent as both progress arguments of dispatchPlayEvent once the animation ends.
     */
    final int position;

    /**
     * When true, feedHelper also hears that the edit block animation ended.
     */
    final boolean notifyListener;

    VideoAnimationEndListener(final MediaViewLayout controller, final int progress,
                              final boolean updateStatus) {
        this.controller = controller;
        position = progress;
        notifyListener = updateStatus;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Cleared before the post, so the start tasks, which check for null, no longer start this
        // finished animator.
        controller.editBlockAnimator = null;
        AppContext.getMainHandler().post(new VideoAnimationEndTask(this));

    }
}
