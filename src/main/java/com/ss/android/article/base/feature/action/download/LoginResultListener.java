/*
 * Waits for the outcome of the login started by checkLoginThenDownload. On success it posts a
 * RetryDownloadTask to the main handler with a 400 ms delay; on failure the download attempt ends.
 */
package com.ss.android.article.base.feature.action.download;

import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.settings.BaseApplication;

class LoginResultListener implements AccountLoginAssistActivity.LoginResultCallback {
    final DownloadClarityController controller;

    LoginResultListener(DownloadClarityController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            BaseApplication.getMainHandler().postDelayed(new RetryDownloadTask(this), 400);
        }
    }
}
