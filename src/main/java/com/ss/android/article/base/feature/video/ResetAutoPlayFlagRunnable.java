package com.ss.android.article.base.feature.video;

/**
 * Ends the pause that scheduleScroll puts on list-scroll auto play.
 */
class ResetAutoPlayFlagRunnable implements Runnable {

    final AutoPlayCoordinator owner;

    ResetAutoPlayFlagRunnable(AutoPlayCoordinator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hasScrolled = false;
    }
}
