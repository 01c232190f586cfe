/*
 * Runnable that stops the listener's drawable when run, which lets the listener stop it from the
 * main thread.
 */
package com.ss.android.common.ui;

class StopAnimationRunnable implements Runnable {
    final SpinnerAnimatorListener listener;

    StopAnimationRunnable(SpinnerAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.stop();
    }
}
