/*
 * Delayed step that starts the guide's hand slide, 700 ms after the hand text finishes appearing.
 */
package com.ss.android.article.base.feature.main;

class GuideHandRunnable implements Runnable {
    final GuideFirstAnimationListener listener;

    GuideHandRunnable(GuideFirstAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.guide.restoreWindowCallback();
    }
}
