// Stands in for the hot-fix SDK (AndFix): d_2 is its monitor, under the obfuscated name the app
// uses. The app registers one listener here; the patch manager stand-in reports its events to it.
package com.alipay.euler.andfix;

import org.json.JSONObject;

public class d_2 {

    /**
     * Receives the SDK's events: a key and its details.
     */
    public interface a_2 {
        void a(String key, JSONObject value);
    }

    private static a_2 sListener;

    public static void a(a_2 listener) {
        sListener = listener;
    }

    public static void report(String key, JSONObject value) {
        a_2 listener = sListener;
        if (listener != null) {
            listener.a(key, value);
        }
    }
}
