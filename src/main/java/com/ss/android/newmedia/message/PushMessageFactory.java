package com.ss.android.newmedia.message;

import android.content.Context;

import com.ss.android.pushmanager.PushListener;

/**
 * Makes the handler the push client hands each delivered message to: MessageHandler.
 */
public class PushMessageFactory {

    public static PushListener create() {
        return new PushListener() {
            @Override
            public void onPushMessage(Context context, int from, String payload) {
                MessageHandler.onPushMessage(context, from, payload);
            }
        };
    }
}
