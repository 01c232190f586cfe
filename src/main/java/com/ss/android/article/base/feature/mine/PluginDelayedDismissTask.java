/*
 * Background thread that clears the image files not being kept, then posts message 4 to the
 * feedback dialog's handler once a minimum display time has passed.
 */
package com.ss.android.article.base.feature.mine;

import com.bytedance.common.utility.thread.NamedThread;
import com.ss.android.common.ui.BaseImageManager;

class PluginDelayedDismissTask extends NamedThread {
    final FeedbackDialog feedbackDialog;

    PluginDelayedDismissTask(FeedbackDialog dialog) {
        this.feedbackDialog = dialog;
    }

    @Override
    public void run() {
        long begin = System.currentTimeMillis();
        BaseImageManager imManager = new BaseImageManager(this.feedbackDialog.context);
        imManager.clearUnkeptFiles();
        // keep the progress visible for at least half a second
        if (System.currentTimeMillis() - begin < 500) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.feedbackDialog.handler.sendEmptyMessage(4);
    }
}
