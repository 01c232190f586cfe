package com.ss.android.article.base.feature.message;

import com.ss.android.article.base.feature.wschannel.handler.NewMessageCountEvent;

/**
 * Reads and stores message counts.
 */
public interface MessageDataSource {
    NewMessageCountEvent getCounts();
    void saveCounts(NewMessageCountEvent event);

    /**
     * Zeroes the counts of the given message types; null zeroes them all.
     */
    void clear(int[] types);

    default NewMessageCountEvent getCountEvent() {
        return getCounts();
    }

    default NewMessageCountEvent getEvent() {
        return getCounts();
    }

    /**
     * New counts pushed by the server.
     */
    default void onNewMessageCount(NewMessageCountEvent event) {
        saveCounts(event);
    }
}
