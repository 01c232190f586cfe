package com.bytedance.common.utility.collection;

/**
 * Stand-in for the maker's ItemList (com.bytedance.common.utility.collection, not served): the
 * WeakContainer under the name that part of the code uses.
 */
public class ItemList<T> extends WeakContainer<T> {
}
