// Stands in for the hot-fix SDK (AndFix): its monitor, named by its use (the library's public API
// has none). The app registers one listener; the patch manager stand-in reports its events to it.
package com.alipay.euler.andfix;

import org.json.JSONObject;

public class AndFixMonitor {

    /**
     * Receives the SDK's events: a key and its details.
     */
    public interface Listener {
        void onEvent(String key, JSONObject value);
    }

    private static Listener sListener;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void report(String key, JSONObject value) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onEvent(key, value);
        }
    }
}
