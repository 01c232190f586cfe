/*
 * A Runnable that takes the activity weakly held in the owner's mResumedActivity and, only if it
 * is still alive, is a SwipeHost and reports isReady, calls owner.checkPreDownload with its host
 * activity; otherwise it does nothing.
 */
package com.ss.android.newmedia;

import android.app.Activity;

import com.ss.android.common.app.SwipeHost;

class ActivityResumeTask implements Runnable {

    final BaseAppData owner;

    ActivityResumeTask(BaseAppData owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mResumedActivity != null) {
            Activity activity = owner.mResumedActivity.get();
            if (activity != null && (activity instanceof SwipeHost)) {
                SwipeHost swipeHost = (SwipeHost) activity;
                if (swipeHost.isReady()) {
                    owner.checkPreDownload(swipeHost
                            .getHostActivity());
                }
            }
        }
    }

}
