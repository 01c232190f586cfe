package com.ss.android.common.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Finishes the activity, without a transition of its own, once its closing reveal has ended.
 */
final class ExitRevealEndAction implements Runnable {

    private final WeakReference<Activity> activityRef;

    ExitRevealEndAction(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
