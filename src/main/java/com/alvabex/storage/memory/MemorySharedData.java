/*
 * Process-wide key-value store for handing objects between components. Values live in one static
 * ConcurrentHashMap; putValue wraps plain objects in WeakValue so the store does not keep them
 * alive, while store, get, take and remove work on whatever was put. Each store of a non-null
 * value and each remove first sweeps out entries whose weak referent has been collected, so dead
 * entries linger only until the next write. Reads unwrap references, so callers see the referent
 * or null.
 */
package com.alvabex.storage.memory;

import com.bytedance.common.utility.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemorySharedData {
    private static final Map<Object, Object> values = new ConcurrentHashMap();

    /**
     * Weak reference that compares and hashes by its referent, so a wrapper equals another wrapper
     * of an equal object, or the bare object, while the referent lives. After collection it equals
     * only itself and hashCode falls back to identity, so its hash can change over the wrapper's
     * life.
     */
    public static class WeakValue<V> extends WeakReference<V> {
        public WeakValue(V v) {
            super(v);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (obj instanceof Reference) {
                obj = ((Reference) obj).get();
            }
            Object referent = get();
            if (referent == null || obj == null) {
                return false;
            }
            return referent.equals(obj);
        }

        @Override
        public int hashCode() {
            Object referent = get();
            if (referent == null) {
                return super.hashCode();
            }
            return referent.hashCode();
        }
    }

    // Values are held weakly unless the caller already passes a reference.
    public static void putValue(Object key, Object value) {
        if (key != null) {
            // Null passes straight through to store, which treats it as a delete.
            if (value == null || (value instanceof Reference)) {
                store(key, value);
            } else {
                store(key, new WeakValue(value));
            }
        }
    }

    public static void store(Object key, Object value) {
        if (key != null) {
            // A null value deletes the key instead of being stored, since ConcurrentHashMap
            // rejects null values.
            if (value == null) {
                remove(key);
            } else {
                purgeCleared();
                values.put(key, value);
            }
            if (Logger.debug()) {
                StringBuilder sb = new StringBuilder();
                sb.append("put: size = ");
                sb.append(values.size());
                Logger.d("MemorySharedData", sb.toString());
            }
        }
    }

    /**
     * The value under the key, left in place; a value held through a Reference comes back as its
     * referent (null once collected).
     */
    public static Object get(Object obj) {
        if (obj == null) {
            return null;
        }
        Object value = values.get(obj);
        return value instanceof Reference ? ((Reference<?>) value).get() : value;
    }

    public static <T> T take(Object key) {
        // Unchecked cast: a wrong T shows up as a ClassCastException at the caller's assignment,
        // not here, and the entry is removed either way.
        return (T) remove(key);
    }

    public static Object remove(Object key) {
        if (key == null) {
            return null;
        }
        purgeCleared();
        Object removed = values.remove(key);
        if (Logger.debug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("remove: size = ");
            sb.append(values.size());
            Logger.d("MemorySharedData", sb.toString());
        }
        // A weakly held value that was already collected comes back as null even though an entry
        // was removed.
        return unwrap(removed);
    }

    private static Object unwrap(Object value) {
        return value instanceof Reference ? ((Reference) value).get() : value;
    }

    private static void purgeCleared() {
        // ConcurrentHashMap iterators tolerate concurrent changes and support remove, so the sweep
        // can run while other threads put or remove.
        Iterator it = values.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry == null) {
                it.remove();
            } else {
                Object value = entry.getValue();
                if (value == null || ((value instanceof Reference) && ((Reference) value).get() == null)) {
                    it.remove();
                }
            }
        }
    }
}
