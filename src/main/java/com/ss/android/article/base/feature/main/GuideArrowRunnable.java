/*
 * Delayed step, posted after the hand text finishes appearing, that starts the guide's arrow
 * animation.
 */
package com.ss.android.article.base.feature.main;

class GuideArrowRunnable implements Runnable {
    final GuideFirstAnimationListener listener;

    GuideArrowRunnable(GuideFirstAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.guide.animateArrow();
    }
}
