package com.ss.android.article.base.feature.message;

import com.ss.android.article.base.feature.common.model.MessageCount;

/**
 * Reads and stores message counts.
 */
public interface MessageDataSource {
    MessageCount getCounts();
    void saveCounts(MessageCount event);
}
