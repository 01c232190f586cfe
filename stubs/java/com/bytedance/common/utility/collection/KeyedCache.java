package com.bytedance.common.utility.collection;

/**
 * Stand-in for the maker's KeyedCache (com.bytedance.common.utility.collection, not served): a
 * WeakValueMap; clearAll drops the entries whose values are gone, reset empties it.
 */
public class KeyedCache<K, V> extends WeakValueMap<K, V> {

    public void clearAll() {
        purge();
    }

    public void reset() {
        clear();
    }
}
