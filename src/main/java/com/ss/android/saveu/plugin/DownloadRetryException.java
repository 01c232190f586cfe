package com.ss.android.saveu.plugin;

/**
 * thrown when a download can't be retried any more
 */

public class DownloadRetryException extends Exception {
    public DownloadRetryException() {
        super();
    }

    public DownloadRetryException(String msg) {
        super(msg);
    }
}
