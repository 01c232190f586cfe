package com.bytedance.common.plugin.framework.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map of class names that keeps a reverse map, from values to keys, in step with it.
 */
public class StringKeyMap<K, V> extends ConcurrentHashMap<K, V> {

    private StringKeyMap<V, K> mReverse;

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        if (mReverse != null) {
            if (old != null) {
                mReverse.removeOnly(old);
            }
            mReverse.putOnly(value, key);
        }
        return old;
    }

    @Override
    public V remove(Object key) {
        V old = super.remove(key);
        if (mReverse != null && old != null) {
            mReverse.removeOnly(old);
        }
        return old;
    }

    private void putOnly(K key, V value) {
        super.put(key, value);
    }

    private void removeOnly(Object key) {
        super.remove(key);
    }

    /**
     * The map from this map's values to its keys; it follows every later change of this map.
     */
    public synchronized StringKeyMap<V, K> reverse() {
        if (mReverse == null) {
            mReverse = new StringKeyMap<V, K>();
            mReverse.mReverse = this;
            for (Entry<K, V> entry : entrySet()) {
                mReverse.putOnly(entry.getValue(), entry.getKey());
            }
        }
        return mReverse;
    }
}
