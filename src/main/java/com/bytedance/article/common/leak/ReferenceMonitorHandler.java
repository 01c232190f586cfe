package com.bytedance.article.common.leak;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs ReferenceMonitor's leak detection on its own thread when the watch delay (message 1) ends.
 */
final class ReferenceMonitorHandler extends Handler {

    ReferenceMonitorHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ReferenceMonitor.detectLeaks();
        }
    }
}
