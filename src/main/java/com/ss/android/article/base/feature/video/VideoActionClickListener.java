/*
 * Forwards a click to the player callback's handleBackClick, passing the layout and the clicked
 * view, but only when the layout reports a callback.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

/**
 * Action click listener.
 */
class VideoActionClickListener implements View.OnClickListener {

    final MediaViewLayout controller;

    VideoActionClickListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        if (controller.hasCallback()) {
            controller.playerCallback.handleBackClick(controller, v);
        }
    }
}
