package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.PushListener;
import com.ss.android.pushmanager.PushSettings;
import com.ss.android.pushmanager.thirdparty.ThirdPartyPushHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The push client of a process: start() registers the channels that are on and sets the handler
 * of the messages they deliver; listeners registered in the push process hear of each message too.
 */
public class PushManagerHolder {

    private static final int[] CHANNELS = {1, 6, 7, 8};

    private static PushManagerHolder sInstance;

    private final List<PushListener> listeners = new ArrayList<>();
    private PushListener handler;

    public static synchronized PushManagerHolder getInstance() {
        if (sInstance == null) {
            sInstance = new PushManagerHolder();
        }
        return sInstance;
    }

    public synchronized void register(PushListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start(Context context, PushListener messageHandler) {
        synchronized (this) {
            handler = messageHandler;
        }
        for (int type : CHANNELS) {
            if (PushSettings.getInstance().isPushTypeEnabled(type)) {
                ThirdPartyPushHolder.getInstance().registerPush(context, type);
            }
        }
    }

    public synchronized PushListener getHandler() {
        return handler;
    }

    /**
     * A message from channel from. Dropped while the user has notifications off.
     */
    public void onMessage(Context context, int from, String payload) {
        if (!PushManagerProxy.getInstance().isNotifyEnabled(context)) {
            return;
        }
        PushListener current;
        List<PushListener> copy;
        synchronized (this) {
            current = handler;
            copy = new ArrayList<>(listeners);
        }
        if (current != null) {
            current.onPushMessage(context, from, payload);
        }
        for (PushListener listener : copy) {
            listener.onPushMessage(context, from, payload);
        }
    }
}
