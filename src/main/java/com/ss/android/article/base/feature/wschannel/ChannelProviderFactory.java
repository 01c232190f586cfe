/*
 * Hands out a Provider for WsChannelClient.WsServiceProvider by wrapping a new
 * ChannelProviderHolder in a ProviderWrapper on each create call.
 */
package com.ss.android.article.base.feature.wschannel;

import com.bytedance.module.container.provider.Provider;
import com.bytedance.module.container.provider.ProviderWrapper;
import com.ss.android.newmedia.wschannel.WsChannelClient;

public class ChannelProviderFactory {
    public static Provider<WsChannelClient.WsServiceProvider> create() {
        return new ProviderWrapper<>(new ChannelProviderHolder());
    }
}
