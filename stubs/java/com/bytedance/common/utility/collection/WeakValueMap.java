package com.bytedance.common.utility.collection;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the maker's WeakValueMap (com.bytedance.common.utility.collection, not served): a
 * map whose values are held weakly, so the same live object is found again by its key.
 */
public class WeakValueMap<K, V> {
    private final HashMap<K, WeakReference<V>> mMap = new HashMap<>();

    public V get(K key) {
        WeakReference<V> ref = mMap.get(key);
        V value = ref != null ? ref.get() : null;
        if (ref != null && value == null) {
            mMap.remove(key);
        }
        return value;
    }

    public void put(K key, V value) {
        if (value == null) {
            mMap.remove(key);
        } else {
            mMap.put(key, new WeakReference<>(value));
        }
    }

    public void remove(K key) {
        mMap.remove(key);
    }

    /** Drops the entries whose values are gone. */
    public void purge() {
        for (Iterator<Map.Entry<K, WeakReference<V>>> it = mMap.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().get() == null) {
                it.remove();
            }
        }
    }

    public void clear() {
        mMap.clear();
    }
}
