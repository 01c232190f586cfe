/*
 * Main-thread step that passes the fetched payload, which may be null, to the service, and then
 * calls finishCache with the thread's start id and both locks.
 */
package com.ss.android.newmedia.message;

class LocalPushCacheRunnable implements Runnable {
    final LocalPushCacheThread task;
    final String payload;

    LocalPushCacheRunnable(LocalPushCacheThread task, String payload) {
        this.task = task;
        this.payload = payload;
    }

    @Override
    public void run() {
        task.service.handlePayload(payload);
        task.service.finishCache(task.startId, task.wakeLock, task.wifiLock);
    }
}
