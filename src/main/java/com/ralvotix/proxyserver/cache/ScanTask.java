/*
 * Runs the cache's initial directory scan on the cache's executor thread.
 */
package com.ralvotix.proxyserver.cache;

class ScanTask implements Runnable {
    final LruFileCache cache;

    ScanTask(LruFileCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        this.cache.loadFiles();
    }
}
