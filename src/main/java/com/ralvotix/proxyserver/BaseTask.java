/*
 * Tracks a task's lifecycle in one volatile int (0 running, 1 cancelled, 2 finished) and keeps a
 * set of source URLs that have failed, so subclasses can skip them on later attempts.
 */
package com.ralvotix.proxyserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class BaseTask {

    /**
     * Each state overwrites the previous one, so a finished task stops reporting cancelled and a
     * cancelled one stops reporting finished.
     */
    private volatile int state = 0;
    private final Set<String> failedUrls = new HashSet<>();

    public void cancel() {
        state = 1;
    }

    public boolean isCancelled() {
        return state == 1;
    }

    protected void finish() {
        state = 2;
    }

    public boolean isFinished() {
        return state == 2;
    }

    protected boolean isFailed(String url) {
        return failedUrls.contains(url);
    }

    protected void addFailed(String url) {
        failedUrls.add(url);
    }

    /**
     * Returns a null or empty input as is; otherwise builds a new list in the same order without
     * failed URLs, e.g. [a, b, c] with b failed gives [a, c].
     */
    protected List<String> filterFailed(List<String> list) {
        if (list != null && !list.isEmpty()) {
            final List<String> oldList = list;
            list = new ArrayList<String>(list.size());
            for (String url: oldList) {
                if (!isFailed(url)) {
                    list.add(url);
                }
            }
        }
        return list;
    }
}
