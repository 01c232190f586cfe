package com.ss.android.article.base.feature.user.ugc;

/**
 * Runs the host's expand animator forward to open the related panel, or reverses it to close the
 * panel; if the animator has not been created yet, nothing happens.
 */
class AnimationRunnable implements Runnable {

    final UgcPgcHeaderFragment host;
    final boolean expanded;

    AnimationRunnable(UgcPgcHeaderFragment host, boolean expanded) {
        this.host = host;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        if (expanded) {
            if (host.expandAnimator != null) {
                host.expandAnimator.start();
            }
        } else {
            if (host.expandAnimator != null) {
                host.expandAnimator.reverse();
            }
        }
    }
}
