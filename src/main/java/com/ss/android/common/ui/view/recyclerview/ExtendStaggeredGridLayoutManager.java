/*
 * StaggeredGridLayoutManager that reports the scroll distance it could not consume to registered
 * ScrollCallbacks. Vertical leftovers go to onScrollStarted and horizontal ones to onScrollEnded,
 * and callbacks are kept in a lazily created copy-on-write list without duplicates.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.bytedance.common.utility.collection.CollectionUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ExtendStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements ScrollCallbackRegistry {

    private CopyOnWriteArrayList<ScrollCallback> scrollListeners;

    public ExtendStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ExtendStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * Returning false turns off predictive item animations for this layout.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // For example, if dy is -80 and 50 is consumed, listeners get onScrollStarted(-30).
        // Nothing is reported when the whole scroll was consumed.
        int consumedY = super.scrollVerticallyBy(dy, recycler, state);
        if (!CollectionUtils.isEmpty(scrollListeners)) {
            // report the part of the scroll that could not be consumed
            dy -= consumedY;
            if (dy != 0) {
                for (ScrollCallback listener : scrollListeners) {
                    listener.onScrollStarted(dy);
                }
            }
        }
        return consumedY;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same leftover rule as the vertical case, reported through onScrollEnded.
        int consumedX = super.scrollHorizontallyBy(dx, recycler, state);
        if (!CollectionUtils.isEmpty(scrollListeners)) {
            // report the part of the scroll that could not be consumed
            dx -= consumedX;
            if (dx != 0) {
                for (ScrollCallback listener : scrollListeners) {
                    listener.onScrollEnded(dx);
                }
            }
        }
        return consumedX;
    }

    /**
     * Nulls are ignored and a callback already in the list is not added twice. Copy-on-write lets
     * callbacks change the list during dispatch.
     */
    @Override
    public void addCallback(ScrollCallback callback) {
        if (callback != null) {
            if (scrollListeners == null) {
                scrollListeners = new CopyOnWriteArrayList<>();
            } else if (scrollListeners.contains(callback)) {
                return;
            }
            scrollListeners.add(callback);
        }
    }

    @Override
    public void removeCallback(ScrollCallback callback) {
        if (scrollListeners != null && callback != null) {
            scrollListeners.remove(callback);
        }
    }
}
