package com.ss.android.saveu.plugin;

/**
 * Decides whether a failed download is tried again; retry() throws once no attempt is left.
 */
public interface RetryPolicy {
    void retry() throws DownloadRetryException;
}
