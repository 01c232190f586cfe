package com.ss.android.article.videp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.pushmanager.client.PushManagerHolder;

/**
 * Receives the messages of the Meizu push channel (PushClassLoader puts DefaultReceiver in its
 * place where push can't start) and hands their JSON to the push manager, like the other channels.
 */
public class MzPushMsgReceiver extends BroadcastReceiver {

    /** The vendor channel that the push process registers (NewMediaBaseApplication). */
    private static final int CHANNEL = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent != null ? intent.getStringExtra("message") : null;
        if (!TextUtils.isEmpty(payload)) {
            PushManagerHolder.getInstance().onMessage(context, CHANNEL, payload);
        }
    }
}
