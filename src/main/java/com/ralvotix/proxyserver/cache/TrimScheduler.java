/*
 * Posted on the main thread; it only hands the actual trim to the cache's background executor.
 */
package com.ralvotix.proxyserver.cache;

class TrimScheduler implements Runnable {
    final LruFileCache cache;

    TrimScheduler(LruFileCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.executor.execute(new TrimTask(this));
    }
}
