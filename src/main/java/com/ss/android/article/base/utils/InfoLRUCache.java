package com.ss.android.article.base.utils;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A two-level LRU cache: the most recently used entries are held strongly; those that fall out of
 * that level are kept softly in a second one, so the memory can take them back, and move up again
 * when they are read.
 */
public class InfoLRUCache<K, V> {

    private final LinkedHashMap<K, V> strong;

    private final LinkedHashMap<K, SoftReference<V>> soft;

    public InfoLRUCache(final int strongSize, final int softSize) {
        soft = new LinkedHashMap<K, SoftReference<V>>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, SoftReference<V>> eldest) {
                return size() > softSize;
            }
        };
        strong = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                if (size() > strongSize) {
                    soft.put(eldest.getKey(), new SoftReference<V>(eldest.getValue()));
                    return true;
                }
                return false;
            }
        };
    }

    public synchronized V get(K key) {
        V value = strong.get(key);
        if (value != null) {
            return value;
        }
        SoftReference<V> ref = soft.remove(key);
        value = ref != null ? ref.get() : null;
        if (value != null) {
            strong.put(key, value);
        }
        return value;
    }

    public synchronized void put(K key, V value) {
        soft.remove(key);
        strong.put(key, value);
    }

    public synchronized void clear() {
        strong.clear();
        soft.clear();
    }
}
