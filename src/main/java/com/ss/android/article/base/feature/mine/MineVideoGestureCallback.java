/*
 * Reports an exit through the back gesture on the video page, then returns false without doing
 * anything further.
 */
package com.ss.android.article.base.feature.mine;

import com.ss.android.common.app.gesture.BackGestureCallback;

class MineVideoGestureCallback implements BackGestureCallback {
    final MineVideoActivity activity;

    MineVideoGestureCallback(MineVideoActivity mineVideoActivity) {
        this.activity = mineVideoActivity;
    }

    @Override
    public boolean onBackGesture() {
        this.activity.reportExit("gesture");
        return false;
    }
}
