package com.ralvotix.proxyserver;

import java.util.concurrent.ThreadFactory;

final class ProxyThreadFactory implements ThreadFactory {

    final ProxyServer server;

    ProxyThreadFactory(ProxyServer server) {
        this.server = server;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Daemon threads, so open connections do not keep the process alive.
        Thread thread = new Thread(r);
        thread.setName("video-proxy-" + thread.getId());
        thread.setDaemon(true);
        return thread;
    }
}
