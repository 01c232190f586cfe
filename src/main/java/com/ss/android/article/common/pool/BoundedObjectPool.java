package com.ss.android.article.common.pool;

import android.support.v4.util.Pools;

/**
 * An ObjectPool that keeps at most its capacity of released objects.
 */
public class BoundedObjectPool<T> extends Pools.SimplePool<T> implements ObjectPool<T> {

    public BoundedObjectPool(int capacity) {
        super(capacity);
    }
}
