package com.bytedance.common.wschannel.server;

import com.bytedance.common.utility.concurrent.NamedThread;

/**
 * Hands the queued channel messages one by one to the service. While it runs, the service's
 * readiness flag is set; when it ends (interrupted, or a failure), the flag drops, so the next
 * message starts a fresh dispatcher.
 */
class MessageDispatcherThread extends NamedThread {

    private final WsChannelService service;

    MessageDispatcherThread(WsChannelService service, String name) {
        super(name);
        this.service = service;
    }

    @Override
    public void run() {
        WsChannelService.sDispatcherReady.set(true);
        try {
            while (true) {
                service.handlePushMessage(service.mMessageQueue.take());
            }
        } catch (Throwable e) {
            // interrupted or failed: a later message restarts the dispatcher
        } finally {
            WsChannelService.sDispatcherReady.set(false);
        }
    }
}
