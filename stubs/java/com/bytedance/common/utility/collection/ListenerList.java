package com.bytedance.common.utility.collection;

/**
 * Stand-in for the maker's ListenerList (com.bytedance.common.utility.collection, not served): the
 * WeakContainer under the name that part of the code uses.
 */
public class ListenerList<T> extends WeakContainer<T> {
}
