package com.ss.android.article.base.feature.video;

/**
 * The first tick of a delayed count-down, posted so that it runs after the current message: the
 * pending item gets its try, as message 1 would give it.
 */
class AutoPlayDelayRunnable implements Runnable {

    final AutoPlayCoordinator owner;

    AutoPlayDelayRunnable(AutoPlayCoordinator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.currentItem != null) {
            owner.tryPlay(owner.currentItem);
        }
    }
}
