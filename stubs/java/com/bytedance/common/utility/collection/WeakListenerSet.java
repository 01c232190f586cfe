package com.bytedance.common.utility.collection;

/**
 * Stand-in for the maker's WeakListenerSet (com.bytedance.common.utility.collection, not served): the
 * WeakContainer under the name that part of the code uses.
 */
public class WeakListenerSet<T> extends WeakContainer<T> {
}
