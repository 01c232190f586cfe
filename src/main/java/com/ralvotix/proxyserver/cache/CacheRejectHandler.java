/*
 * Rejection handler for the cache's executor: a task refused because the worker is busy and the
 * queue is full is dropped without running.
 */
package com.ralvotix.proxyserver.cache;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class CacheRejectHandler implements RejectedExecutionHandler {

    final LruFileCache cache;

    CacheRejectHandler(LruFileCache cache) {
        this.cache = cache;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
    }
}
