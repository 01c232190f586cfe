/*
 * Stand-in for the com.ss.ttm engine's com.ss.ttm.player.TTPlayerConfiger: process-wide engine
 * settings by number, kept in a map and read back.
 */
package com.ss.ttm.player;

import java.util.HashMap;
import java.util.Map;

public final class TTPlayerConfiger {

    private static final Map<Integer, Object> values = new HashMap<>();

    private TTPlayerConfiger() {
    }

    public static synchronized void setValue(int key, boolean value) {
        values.put(key, value);
    }

    public static synchronized String getValue(int key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
