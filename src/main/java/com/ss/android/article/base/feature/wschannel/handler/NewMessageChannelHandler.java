/*
 * Handles service id 1 of WsChannelClient and acts only on method 3. The payload is parsed into a
 * NewMessageCountEvent, and if parsing yields an event, it is passed to the MessageDataSource
 * obtained from ServiceManager.
 */
package com.ss.android.article.base.feature.wschannel.handler;

import com.bytedance.common.newmedia.wschannel.model.WsChannelMsg;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.message.MessageDataSource;
import com.ss.android.newmedia.wschannel.WsServiceHandler;

import java.util.ArrayList;
import java.util.List;

public class NewMessageChannelHandler implements WsServiceHandler {
    @Override
    public int getService() {
        return 1;
    }

    @Override
    public List<Integer> getMethods() {
        List<Integer> list = new ArrayList<>();
        list.add(3);
        return list;
    }

    @Override
    public void onMessage(WsChannelMsg msg, int method, String payload) {
        // Any other method number is ignored.
        switch (method) {
            case 3:
                // Any Throwable from parsing, the service lookup or the callback is caught and
                // printed, so it never reaches the channel client.
                try {
                    final NewMessageCountEvent event = NewMessageCountEvent.parse(payload);
                    if (event != null) {
                        ServiceManager.get(MessageDataSource.class)
                                .onNewMessageCount(event);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
