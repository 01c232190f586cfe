package com.ss.android.article.base.feature.message;

import com.bytedance.module.container.provider.InstanceProvider;
import com.bytedance.module.container.provider.Provider;
import com.ss.android.article.base.feature.wschannel.handler.NewMessageCountEvent;
import com.ss.android.messagebus.MessageBus;

/**
 * Keeps the unread message counts by message type and posts each change on the message bus, where
 * the main tabs and the mine page show them as badges.
 */
public class CommentMessageManager implements MessageDataSource {

    private final NewMessageCountEvent counts = new NewMessageCountEvent();

    public static Provider<MessageDataSource> createProvider() {
        return new InstanceProvider<MessageDataSource>(new CommentMessageManager(), MessageDataSource.class);
    }

    @Override
    public synchronized NewMessageCountEvent getCounts() {
        NewMessageCountEvent copy = new NewMessageCountEvent();
        for (int i = 0; i < counts.counts.size(); i++) {
            copy.counts.put(counts.counts.keyAt(i), counts.counts.valueAt(i));
        }
        return copy;
    }

    /**
     * The types in event replace the stored ones; types it leaves out keep their counts.
     */
    @Override
    public void saveCounts(NewMessageCountEvent event) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            for (int i = 0; i < event.counts.size(); i++) {
                counts.counts.put(event.counts.keyAt(i), event.counts.valueAt(i));
            }
        }
        MessageBus.post(getCounts());
    }

    @Override
    public void clear(int[] types) {
        synchronized (this) {
            if (types == null) {
                counts.clear();
            } else {
                for (int type : types) {
                    counts.counts.delete(type);
                }
            }
        }
        MessageBus.post(getCounts());
    }
}
