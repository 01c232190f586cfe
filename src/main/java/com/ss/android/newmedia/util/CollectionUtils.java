/*
 * Null-tolerant size, emptiness and index lookup on collections, where isEmpty and getItem both
 * rely on size giving -1 for a null collection.
 */
package com.ss.android.newmedia.util;

import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    public static <T> boolean isEmpty(Collection<T> collection) {
        // True for null, where size gives -1, as well as for a collection with no elements.
        return size(collection) <= 0;
    }

    public static <T> int size(Collection<T> collection) {
        if (collection == null) {
            return -1;
        }
        return collection.size();
    }

    public static <T> T getItem(Collection<T> collection, int index) {
        T t = null;
        // A null or empty collection, or an index outside 0..size-1, gives null. Other collections
        // than List are walked in their iteration order, so for a HashSet the result depends on
        // that order.
        if (!isEmpty(collection) && (index < collection.size()) && (index >= 0)) {
            if (collection instanceof List) {
                t = ((List<T>) collection).get(index);
            } else {
                int i = 0;
                for (T t1 : collection) {
                    if (index == i) {
                        t = t1;
                        break;
                    }
                    i++;
                }
            }
        }
        return t;
    }
}
