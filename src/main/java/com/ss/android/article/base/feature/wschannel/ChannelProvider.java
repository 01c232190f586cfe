/*
 * Supplies WsChannelClient with its service handlers. Each getServices call returns a new list
 * holding one newly created NewMessageChannelHandler.
 */
package com.ss.android.article.base.feature.wschannel;

import com.ss.android.article.base.feature.wschannel.handler.NewMessageChannelHandler;
import com.ss.android.newmedia.wschannel.WsChannelClient;
import com.ss.android.newmedia.wschannel.WsServiceHandler;

import java.util.ArrayList;
import java.util.List;

class ChannelProvider implements WsChannelClient.WsServiceProvider {
    final ChannelProviderHolder factory;

    ChannelProvider(ChannelProviderHolder factory) {
        this.factory = factory;
    }

    @Override
    public List<WsServiceHandler> getServices() {
        // The list is new on every call, so a caller can change it without affecting later
        // results.
        List<WsServiceHandler> list = new ArrayList<WsServiceHandler>();
        list.add(new NewMessageChannelHandler());
        return list;
    }
}
