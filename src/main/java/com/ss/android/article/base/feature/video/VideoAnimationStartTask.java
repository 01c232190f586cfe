/*
 * Starts the layout's edit block animator if one is still set when the task runs.
 */
package com.ss.android.article.base.feature.video;

/**
 * Task to start editBlockAnimator.
 */
class VideoAnimationStartTask implements Runnable {

    final MediaViewLayout controller;

    VideoAnimationStartTask(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The animator may have been cleared by an end listener between the post and this run, in
        // which case nothing starts.
        if (controller.editBlockAnimator != null) {
            controller.editBlockAnimator.start();
        }
    }
}
