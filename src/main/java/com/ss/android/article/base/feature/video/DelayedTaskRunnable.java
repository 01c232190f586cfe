package com.ss.android.article.base.feature.video;

/**
 * Runs when a fresh play shows no first frame within the configured delay: the start is counted
 * as a replay (PlayUrlMonitor records it so) and the player is started again, which schedules this
 * task once more until a frame arrives.
 */
class DelayedTaskRunnable implements Runnable {

    final VideoController controller;

    DelayedTaskRunnable(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!controller.mIsFirstFrameRendered && controller.mMediaPlayer != null) {
            controller.mPlayCount++;
            controller.startVideo(true);
        }
    }
}
