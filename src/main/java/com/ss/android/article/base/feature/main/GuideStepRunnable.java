/*
 * Last step of each guide run. While firstTime is set, it clears the flag and replays the sequence
 * through showGuide; on the next pass it dismisses the dialog, so the guide plays twice.
 */
package com.ss.android.article.base.feature.main;

class GuideStepRunnable implements Runnable {
    final GuideHandAnimationListener listener;

    GuideStepRunnable(GuideHandAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.guide.firstTime) {
            listener.guide.firstTime = false;
            listener.guide.showGuide();
        } else {
            listener.guide.dismiss();
        }
    }
}
