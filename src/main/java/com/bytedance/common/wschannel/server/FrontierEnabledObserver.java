package com.bytedance.common.wschannel.server;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the channel's on/off switch when the stored "frontier_enabled" setting changes.
 */
class FrontierEnabledObserver extends ContentObserver {

    private final WsChannelService service;

    FrontierEnabledObserver(WsChannelService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        service.onFrontierEnabledChanged();
    }
}
