package com.ss.android.article.base.feature.video;

import android.view.View;

/**
 * Click listener that asks the player callback to attach the layout.
 */
class VideoPlayClickListener implements View.OnClickListener {

    final MediaViewLayout controller;

    VideoPlayClickListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    /**
     * Asks the callback to attach the layout, but only when one is present.
     */
    @Override
    public void onClick(final View v) {
        if (controller.hasCallback()) {
            controller.playerCallback.handlePlayClick(controller, v);
        }
    }
}
