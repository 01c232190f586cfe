/*
 * Runnable whose only job is to hide the auth activity's progress indicator when it runs.
 */
package com.ss.android.account.activity;

class ActivityRunnable implements Runnable {

    final AuthActivity activity;

    ActivityRunnable(AuthActivity authActivity) {
        this.activity = authActivity;
    }

    @Override
    public void run() {
        this.activity.hideProgress();
    }
}
