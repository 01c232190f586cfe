/*
 * Creates the preload pool's threads as daemon threads named with their id, so they do not keep
 * the JVM alive.
 */
package com.ralvotix.proxyserver;

import java.util.concurrent.ThreadFactory;

final class PreloadThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        PreloadThread thread = new PreloadThread(this, r);
        thread.setName("video-preload-" + thread.getId());
        thread.setDaemon(true);
        return thread;
    }
}
