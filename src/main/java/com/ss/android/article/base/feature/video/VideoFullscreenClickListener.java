/*
 * Sends a fullscreen button click to the player callback, and only when the layout has one.
 */
package com.ss.android.article.base.feature.video;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.ss.android.article.base.settings.AppData;

/**
 * Click listener that picks the layout change from the current screen orientation.
 */
class VideoFullscreenClickListener implements View.OnClickListener {

    final MediaViewLayout controller;

    VideoFullscreenClickListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        if (controller.hasCallback()) {
            final boolean followSystemRotation =
                    AppData.getInstance().isVideoAccelerometerRotation();
            // toggleFullScreen(layout, view, true, false) is used only when the
            // accelerometer-rotation setting is on and the last sensor reading snapped to reverse
            // landscape; every other case goes to handleFullScreenClick.
            if (followSystemRotation) {
                if (controller.orientationHelper.getOrientation() ==
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    controller.playerCallback.toggleFullScreen(controller, v, true, false);
                } else {
                    controller.playerCallback.handleFullScreenClick(controller, v);
                }
            } else {
                controller.playerCallback.handleFullScreenClick(controller, v);
            }
        }
    }
}
