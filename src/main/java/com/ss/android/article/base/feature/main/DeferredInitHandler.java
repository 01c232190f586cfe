package com.ss.android.article.base.feature.main;

import android.content.Context;

import android.os.MessageQueue;

class DeferredInitHandler implements MessageQueue.IdleHandler {
    /** Set when the user leaves the app with back; a session not started yet then stays off. */
    private static boolean sExiting;

    final ArticleMainActivity owner;

    DeferredInitHandler(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
        sExiting = false;
    }

    static void markExiting(Context context) {
        sExiting = true;
    }

    @Override
    public boolean queueIdle() {
        // Returning false removes this idle handler, so the session starts once on the first idle
        // of the main queue.
        if (!sExiting) {
            owner.startSession();
        }
        return false;
    }
}
