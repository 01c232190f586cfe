/*
 * Keeps recycled views grouped by an integer view type. Each type has its own fixed-size pool,
 * created on the first release for that type. acquire never creates views, so it returns null when
 * the type's pool is empty or was never created.
 */
package com.ss.android.article.base.feature.feed.video;

import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.util.SparseArray;
import android.view.View;

import com.bytedance.common.utility.Logger;

public class ViewPool<T extends View> {

    private SparseArray<Pool<T>> viewCache = new SparseArray<>();

    private int capacity;

    public ViewPool(int capacity) {
        this.capacity = capacity;

        // A zero or negative capacity is rejected at construction.
        if (this.capacity <= 0) {
            throw new IllegalArgumentException("The ViewPool capacity must more than 0.");
        }
    }

    public T acquire(int viewType){
        Pool<T> cardViewPool = viewCache.get(viewType);

        T acquireResult = cardViewPool == null ? null : cardViewPool.acquire();

        if (Logger.debug()) {
            Logger.d("CardViewPools","CardViewPools.acquire: type = " + viewType + ", result = " + acquireResult);
        }

        return acquireResult;
    }

    public boolean release(int viewType, T cachedView){

        Pool<T> cardViewPool = viewCache.get(viewType);

        if (cardViewPool == null) {

            // Every type's pool gets the same capacity. Once a pool is full, release returns false
            // and the view is not kept.
            cardViewPool = new SimplePool<>(capacity);
            viewCache.put(viewType, cardViewPool);
        }

        // SimplePool throws IllegalStateException if this view is already in the pool.
        boolean releaseResult = cardViewPool.release(cachedView);

        if (Logger.debug()) {
            Logger.d("CardViewPools", "CardViewPools.release: type = " + viewType +
                    ", result = " + releaseResult);
        }

        return releaseResult;
    }

}
