package com.android.internal.util;

/**
 * Stands for the platform's internal Predicate interface, which Fresco 1.5.0's memory caches
 * (CountingMemoryCache, CountingLruMap, ImagePipeline) use and which Android 15 (the host's SDK)
 * no longer holds: a test on one value.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
