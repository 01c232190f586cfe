package com.ss.android.article.base.feature.video;

/**
 * Continues playback once the surface is there.
 */
class ContinuePlayRunnable implements Runnable {

    final VideoController controller;

    ContinuePlayRunnable(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.handleContinue();
    }
}
