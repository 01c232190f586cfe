/*
 * Two-level lookup table: an outer concurrent map keyed by the first key holds inner concurrent
 * maps from the second key to the value.
 */
package com.bytedance.common.plugin.framework.util;

import java.util.concurrent.ConcurrentHashMap;

public class DualKeyMap<K1, K2, V> {
    private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> map = new ConcurrentHashMap<>();

    public V get(K1 k1, K2 k2) {
        ConcurrentHashMap<K2, V> inner = map.get(k1);
        // A missing first key gives null, the same as a missing pair.
        return inner == null ? null : inner.get(k2);
    }

    public boolean contains(K1 k1, K2 k2) {
        return map.containsKey(k1) ? map.get(k1).containsKey(k2) : false;
    }
}
