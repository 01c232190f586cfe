/*
 * Runnable that sends an empty message to the activity's handler, but only if no auth request has
 * started by the time it runs.
 */
package com.ss.android.account.activity;

class DelayedMessageRunnable implements Runnable {

    final AuthorizeActivity activity;

    DelayedMessageRunnable(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }

    @Override
    public void run() {
        if (!this.activity.authRequested) {
            this.activity.handler.sendEmptyMessage(13);
        }
    }
}
