package com.example.standin;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push channels (the vendors' push SDKs and the push server behind them, hosts
 * that are not rebuilt). The app registers a receiver for each channel type it turns on, as it
 * would with a vendor SDK, and hears the channel's answer: a token made from the app's package and
 * the channel, or an error while a test has the channel refuse (setRefused). A run or test hands
 * a message to deliver(), which reaches the app through that receiver, or is dropped when the
 * channel isn't registered.
 */
public class StandInPushChannel {

    public interface Receiver {
        void onMessage(Context context, int type, String payload);

        void onRegistered(Context context, int type, String token);

        void onRegisterFailed(Context context, int type, String error);
    }

    private static final Map<Integer, Receiver> sReceivers = new HashMap<>();
    private static final Set<Integer> sRefused = new HashSet<>();

    /** A test's switch: channel type refuses the registrations that follow, or takes them again. */
    public static synchronized void setRefused(int type, boolean refused) {
        if (refused) {
            sRefused.add(type);
        } else {
            sRefused.remove(type);
        }
    }

    public static void register(Context context, int type, Receiver receiver) {
        String app = context.getPackageName();
        boolean refused;
        synchronized (StandInPushChannel.class) {
            refused = sRefused.contains(type);
            if (!refused) {
                sReceivers.put(type, receiver);
            }
        }
        if (refused) {
            receiver.onRegisterFailed(context, type, "channel " + type + " refused " + app);
        } else {
            receiver.onRegistered(context, type,
                    UUID.nameUUIDFromBytes((app + "/" + type).getBytes(StandardCharsets.UTF_8)).toString());
        }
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
