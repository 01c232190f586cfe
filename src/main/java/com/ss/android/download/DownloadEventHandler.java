package com.ss.android.download;

import android.content.Context;

/**
 * Told by the download manager when a download changes state (the status codes that
 * DownloadController reports) and when a downloaded app is installed.
 */
public interface DownloadEventHandler {

    void onAppInstalled(Context context, String packageName);

    void reportDownloadEvent(long downloadId, int status);
}
