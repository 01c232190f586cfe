package com.ss.android.download;

/**
 * One row of the download manager: the id it was queued under, its status (the values of
 * android.app.DownloadManager: 1 pending, 2 running, 4 paused, 8 successful, 16 failed), the bytes
 * it has and expects, and where it is written.
 */
public class DownloadInfo {

    public long id = -1;
    public int status;
    public int reason;
    public long totalBytes;
    public long currentBytes;
    public long downloadedBytes;
    public String url;
    public String title;
    public String fileName;
    public String mimeType;
    public String extra;
    public long startTime;
    public long spendTime;

    void setCurrentBytes(long bytes) {
        this.currentBytes = bytes;
        this.downloadedBytes = bytes;
    }
}
