package com.ralvotix.proxyserver.cache;

import java.util.concurrent.ThreadFactory;

final class CacheThreadFactory implements ThreadFactory {

    final LruFileCache cache;

    CacheThreadFactory(LruFileCache cache) {
        this.cache = cache;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("video-cache-" + thread.getId());
        thread.setDaemon(true);
        return thread;
    }
}
