package com.ss.android.offline.download;

/**
 * What a download task tells the screen that shows it; DownloadTask says when each is called.
 */
public interface DownloadCallback {
    void onStart();

    /** progress in percent of the record's size, speed in bytes a second; both -1 when unknown. */
    void onProgress(int progress, int speed);

    void onError(int code);

    void onComplete();

    void onPause();

    void onCancel();
}
