package com.ss.android.article.base.feature.video;

/**
 * The progress tick while the time task runs: asks the player for its position (and for the
 * duration while none is known); the answers come back as messages 109 and 108.
 */
class UpdateTimeRunnable implements Runnable {

    private static final long TICK_INTERVAL = 500L;

    final VideoController controller;

    UpdateTimeRunnable(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!controller.mIsTimeTaskRunning || controller.mMediaPlayer == null) {
            return;
        }
        controller.mMediaPlayer.requestPosition();
        if (controller.mDuration <= 0L) {
            controller.mMediaPlayer.requestDuration();
        }
        controller.mHandler.postDelayed(this, TICK_INTERVAL);
    }
}
