package com.ss.android.article.base.feature.video;

/**
 * Starts the play that waited for a surface.
 */
class StartPlayRunnable implements Runnable {

    final VideoController controller;

    StartPlayRunnable(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.startVideo(true);
    }
}
