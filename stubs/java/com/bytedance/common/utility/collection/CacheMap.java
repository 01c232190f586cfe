package com.bytedance.common.utility.collection;

/**
 * Stand-in for the maker's CacheMap (com.bytedance.common.utility.collection, not served): the
 * WeakValueMap under the name that part of the code uses.
 */
public class CacheMap<K, V> extends WeakValueMap<K, V> {
}
