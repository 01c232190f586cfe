package com.ss.android.article.base.feature.video;

/**
 * Places the player over its anchor again once the layout stopped moving.
 */
class UpdatePositionRunnable implements Runnable {

    final VideoController controller;

    UpdatePositionRunnable(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshPlayerPosition(false);
    }
}
