/*
 * Runnable the alert manager posts on its handler; each run asks FeedbackAlertManager to check
 * whether the first queued alert can be shown now.
 */
package com.ss.android.newmedia.feedback;

class AlertCheckRunnable implements Runnable {
    final FeedbackAlertManager manager;

    AlertCheckRunnable(FeedbackAlertManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.checkAlert();
    }
}
