/*
 * Builds ChannelProvider instances for WsChannelClient. provide forwards to createBridge, which
 * returns a new ChannelProvider bound to this holder on each call, and getTargetClass reports the
 * interface type it serves.
 */
package com.ss.android.article.base.feature.wschannel;

import com.bytedance.module.container.provider.Provider;
import com.ss.android.newmedia.wschannel.WsChannelClient;

final class ChannelProviderHolder implements Provider<WsChannelClient.WsServiceProvider> {
    @Override
    public WsChannelClient.WsServiceProvider provide(Object[] params) {
        return createBridge(params);
    }

    public WsChannelClient.WsServiceProvider createBridge(Object... factoryParams) {
        return new ChannelProvider(this);
    }

    @Override
    public Class<WsChannelClient.WsServiceProvider> getTargetClass() {
        return WsChannelClient.WsServiceProvider.class;
    }
}
