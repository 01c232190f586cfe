/*
 * Background job that runs one trim pass on the cache reached through its scheduler.
 */
package com.ralvotix.proxyserver.cache;

class TrimTask implements Runnable {
    final TrimScheduler scheduler;

    TrimTask(TrimScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        this.scheduler.cache.trim();
    }
}
