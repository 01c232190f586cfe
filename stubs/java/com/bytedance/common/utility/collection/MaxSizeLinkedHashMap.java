package com.bytedance.common.utility.collection;

import java.util.LinkedHashMap;

/**
 * Stand-in for the maker's MaxSizeLinkedHashMap (com.bytedance.common.utility.collection, not
 * served): a map that drops its eldest entry once it holds more than its maximum.
 */
public class MaxSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int mMaxSize;

    public MaxSizeLinkedHashMap(int initialCapacity, int maxSize) {
        super(initialCapacity);
        mMaxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest) {
        return size() > mMaxSize;
    }
}
