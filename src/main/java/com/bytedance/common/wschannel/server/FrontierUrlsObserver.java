package com.bytedance.common.wschannel.server;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the channel's server urls when the stored "frontier_urls" setting changes.
 */
class FrontierUrlsObserver extends ContentObserver {

    private final WsChannelService service;

    FrontierUrlsObserver(WsChannelService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        service.onFrontierUrlsChanged();
    }
}
