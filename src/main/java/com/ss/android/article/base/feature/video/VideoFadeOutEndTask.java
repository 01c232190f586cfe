package com.ss.android.article.base.feature.video;

/**
 * When the fade out animation has completed, reports a zero progress to the player callback.
 */
class VideoFadeOutEndTask implements Runnable {

    final VideoFadeOutEndListener listener;

    VideoFadeOutEndTask(final VideoFadeOutEndListener controller) {
        this.listener = controller;
    }

    @Override
    public void run() {
        if (listener.controller.playerCallback != null) {
            listener.controller.playerCallback.dispatchPlayEvent(0, 0, true);
        }
    }
}
