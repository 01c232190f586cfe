/*
 * Runs on the main thread after the edit block animation ends, to report the final progress and
 * optionally notify the feed helper.
 */
package com.ss.android.article.base.feature.video;

/**
 * Callback to inform progress has been updated.
 */
class VideoAnimationEndTask implements Runnable {

    final VideoAnimationEndListener listener;

    VideoAnimationEndTask(final VideoAnimationEndListener controller) {
        this.listener = controller;
    }

    @Override
    public void run() {
        // Progress is reported only outside fullscreen, with the stored position passed as both
        // values and false as the last argument.
        if (listener.controller.playerCallback != null && !listener.controller.isFullscreen) {
            listener.controller.playerCallback.dispatchPlayEvent(listener.position, listener.position,
                                                              false);
        }
        if (listener.notifyListener && listener.controller.feedHelper != null) {
            listener.controller.feedHelper.onEditBlockAnimationEnd(listener.controller.danmuEditBlock);
        }
    }
}
