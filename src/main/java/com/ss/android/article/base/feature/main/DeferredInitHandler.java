package com.ss.android.article.base.feature.main;

import android.os.MessageQueue;

class DeferredInitHandler implements MessageQueue.IdleHandler {
    final ArticleMainActivity owner;

    DeferredInitHandler(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }

    @Override
    public boolean queueIdle() {
        // Returning false removes this idle handler, so the session starts once on the first idle
        // of the main queue.
        owner.startSession();
        return false;
    }
}
