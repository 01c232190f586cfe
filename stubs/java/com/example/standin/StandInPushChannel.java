package com.example.standin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push channels (the vendors' push SDKs and the push server behind them, hosts
 * that are not rebuilt). The app registers a receiver for each channel type it turns on, as it
 * would with a vendor SDK; a run or test hands a message to deliver(), which reaches the app
 * through that receiver, or is dropped when the channel isn't registered.
 */
public class StandInPushChannel {

    public interface Receiver {
        void onMessage(Context context, int type, String payload);
    }

    private static final Map<Integer, Receiver> sReceivers = new HashMap<>();

    public static synchronized void register(int type, Receiver receiver) {
        sReceivers.put(type, receiver);
    }

    public static synchronized void unregister(int type) {
        sReceivers.remove(type);
    }

    public static synchronized boolean isRegistered(int type) {
        return sReceivers.containsKey(type);
    }

    /**
     * Delivers payload (the message's JSON) on channel type; false when the app has no receiver
     * there.
     */
    public static boolean deliver(Context context, int type, String payload) {
        Receiver receiver;
        synchronized (StandInPushChannel.class) {
            receiver = sReceivers.get(type);
        }
        if (receiver == null) {
            return false;
        }
        receiver.onMessage(context, type, payload);
        return true;
    }
}
