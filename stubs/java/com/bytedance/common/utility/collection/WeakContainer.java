package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Stand-in for the maker's WeakContainer (com.bytedance.common.utility.collection, not served):
 * a set of weakly held items, listeners mostly; iteration runs over a copy of the living ones,
 * so an item may be removed while the set is walked.
 */
public class WeakContainer<T> implements Iterable<T> {
    private final WeakHashMap<T, Boolean> mItems = new WeakHashMap<>();

    public void add(T item) {
        if (item != null) {
            mItems.put(item, Boolean.TRUE);
        }
    }

    public void remove(T item) {
        if (item != null) {
            mItems.remove(item);
        }
    }

    public void clear() {
        mItems.clear();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public int size() {
        return mItems.size();
    }

    @Override
    public Iterator<T> iterator() {
        List<T> items = new ArrayList<>();
        for (T item : mItems.keySet()) {
            if (item != null) {
                items.add(item);
            }
        }
        return items.iterator();
    }
}
