/*
 * Animates the danmaku edit block's height and reports each step to the player callback.
 */
package com.ss.android.article.base.feature.video;

import android.animation.ValueAnimator;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.utils.ViewUtils;

/**
 * Progress update listener.
 */
class VideoProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MediaViewLayout controller;

    final int target;

    VideoProgressUpdateListener(final MediaViewLayout controller, final int position) {
        this.controller = controller;
        target = position;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animated Integer is the new height; the layout and the container size are updated
        // only when it differs from the current height.
        final int value = (Integer) animation.getAnimatedValue();
        final int layoutHeight = ViewUtils.getLayoutHeight(controller.danmuEditBlock);
        if (layoutHeight != value) {
            UIUtils.updateLayout(controller.danmuEditBlock, -3, value);
            // Outside fullscreen, the video container is resized to its stored width and height
            // after each height change.
            if (!controller.isFullscreen) {
                controller.setVideoContainerSize(controller.containerWidth,
                                                 controller.containerHeight);
            }
        }
        if (controller.playerCallback != null && !controller.isFullscreen) {
            // Each frame passes the current height and the target given at construction, with
            // false as the last argument.
            controller.playerCallback.dispatchPlayEvent(value, target, false);
        }
    }
}
