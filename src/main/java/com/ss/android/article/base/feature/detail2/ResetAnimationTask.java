/*
 * Runnable that restores the video detail page after its hide animation: it clears the paused
 * flag, shows the slide hint and makes the page slideable again, reaching the page through the
 * listener that posted it.
 */
package com.ss.android.article.base.feature.detail2;

class ResetAnimationTask implements Runnable {

    final HideAnimationListener animationListener;

    ResetAnimationTask(final HideAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
        this.animationListener.detailPage.paused = false;
        this.animationListener.detailPage.showSlideHint();
        this.animationListener.detailPage.setSlideable(true);
    }
}
