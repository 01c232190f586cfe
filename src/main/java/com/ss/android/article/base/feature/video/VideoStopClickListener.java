/*
 * Sends a click to the player callback's handleAdClick, but only when the layout reports a
 * callback.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

/**
 * Click listener that asks the player callback to resume.
 */
class VideoStopClickListener implements View.OnClickListener {

    final MediaViewLayout controller;

    VideoStopClickListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        if (controller.hasCallback()) {
            controller.playerCallback.handleAdClick();
        }
    }
}
