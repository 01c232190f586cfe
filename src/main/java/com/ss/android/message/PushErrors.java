package com.ss.android.message;

import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The push channel's error reporting, and the two value types its message packer works with:
 * PackedMap, one message as a map of short keys to values, and Config, the packer's options.
 */
public class PushErrors {

    private static final String TAG = "PushService";

    /**
     * The exception a push binder call throws to its caller across the process boundary.
     */
    public static RemoteException createException(String message) {
        return new RemoteException(message);
    }

    /**
     * A message that failed to pack or unpack is dropped; the failure is logged.
     */
    public static void report(Throwable t) {
        Log.w(TAG, "push message error", t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "push service error", t);
    }

    /**
     * One packed message: short keys ("a" action, "m" message id, "ct" create time, "c" content,
     * ...) to numbers, byte arrays, lists or maps.
     */
    public static class PackedMap {
        public final Map<String, Object> values = new HashMap<>();
    }

    /**
     * Options of the packer: raw strings come out as byte arrays unless decodeStrings is set.
     */
    public static class Config {
        public boolean decodeStrings;
    }
}
