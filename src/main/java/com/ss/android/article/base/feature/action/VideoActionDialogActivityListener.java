/*
 * Lifecycle listener registered on a SwipeHost activity: any state change of that activity
 * dismisses the dialog, and dismiss then unregisters this listener.
 */
package com.ss.android.article.base.feature.action;

import com.ss.android.common.app.ActivityLifecycle;

class VideoActionDialogActivityListener implements ActivityLifecycle {

    final VideoActionDialog dialog;

    VideoActionDialogActivityListener(VideoActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(int state) {
        dialog.dismiss();
    }
}
