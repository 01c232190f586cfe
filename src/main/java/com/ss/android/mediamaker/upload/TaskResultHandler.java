/*
 * Shows upload result toasts on the looper it is built with, which the manager sets to the main
 * looper. Message 1 shows the failure text and message 2 the success text; either is dropped when
 * no activity is resumed.
 */
package com.ss.android.mediamaker.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;

class TaskResultHandler extends Handler {

    final MediaTaskManager manager;

    TaskResultHandler(MediaTaskManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && AppData.getInstance().getResumedActivity() != null) {
            ToastHelper.show(AppData.getInstance().getResumedActivity(), R.string.post_fail);
        }

        if (msg.what == 2 && AppData.getInstance().getResumedActivity() != null) {
            ToastHelper.show(AppData.getInstance().getResumedActivity(), R.string.post_success);
        }
    }
}
