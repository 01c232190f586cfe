/*
 * Runs on the main thread after login succeeds and re-enters prepareDownload on the controller
 * reached through the login listener.
 */
package com.ss.android.article.base.feature.action.download;

class RetryDownloadTask implements Runnable {
    final LoginResultListener loginResultHandler;

    RetryDownloadTask(LoginResultListener loginResultHandler) {
        this.loginResultHandler = loginResultHandler;
    }

    @Override
    public void run() {
        this.loginResultHandler.controller.prepareDownload();
    }
}
