/*
 * Counts retry calls and throws DownloadRetryException on the third, so callers get at most two
 * retries.
 */
package com.ss.android.saveu.plugin;

public class DefaultRetryPolicy implements RetryPolicy {
    private int attempts;

    @Override
    public void retry() throws DownloadRetryException {
        attempts++;
        if (!canRetry()) {
            throw new DownloadRetryException();
        }
    }

    protected boolean canRetry() {
        return attempts <= 2;
    }
}
