package com.bytedance.common.utility.collection;

/**
 * Stand-in for the maker's ItemContainer (com.bytedance.common.utility.collection, not served): the
 * WeakContainer under the name that part of the code uses.
 */
public class ItemContainer<T> extends WeakContainer<T> {
}
