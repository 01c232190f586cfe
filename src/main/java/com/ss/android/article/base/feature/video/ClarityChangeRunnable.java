package com.ss.android.article.base.feature.video;

/**
 * Starts the player made for the newly chosen clarity; it is a new data source, so it is prepared again.
 */
class ClarityChangeRunnable implements Runnable {

    final VideoController controller;

    ClarityChangeRunnable(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.startVideo(true);
    }
}
