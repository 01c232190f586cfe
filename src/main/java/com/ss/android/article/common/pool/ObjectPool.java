package com.ss.android.article.common.pool;

import android.support.v4.util.Pools;

/**
 * A pool of reusable objects: acquire gives a pooled one or null, release hands one back.
 */
public interface ObjectPool<T> extends Pools.Pool<T> {
}
