package com.ss.android.article.base.feature.video;

/**
 * Resumes playback once the surface is there: the user's resume counts as a continue (events and
 * the mobile-traffic check), the program's only starts the player again.
 */
class ResumeVideoRunnable implements Runnable {

    final VideoController controller;
    final boolean fromUser;

    ResumeVideoRunnable(VideoController controller, boolean fromUser) {
        this.controller = controller;
        this.fromUser = fromUser;
    }

    @Override
    public void run() {
        if (fromUser) {
            controller.handleContinue();
        } else {
            controller.startVideo(false);
        }
    }
}
