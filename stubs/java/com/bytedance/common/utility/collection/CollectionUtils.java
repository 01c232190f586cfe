package com.bytedance.common.utility.collection;

import java.util.Collection;

/**
 * Stand-in for the maker's CollectionUtils (com.bytedance.common.utility.collection, not served).
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
