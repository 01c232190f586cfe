package com.ss.android.pushmanager;

import android.content.Context;

/**
 * Told of each message that a push channel delivers: from is the channel's type (1 the app's own
 * connection, 6, 7, 8 the third-party channels), payload the message's JSON.
 */
public interface PushListener {

    default void onPushMessage(Context context, int from, String payload) {
    }
}
