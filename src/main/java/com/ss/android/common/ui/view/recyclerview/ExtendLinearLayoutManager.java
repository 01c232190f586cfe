/*
 * LinearLayoutManager that reports scroll distance it could not consume to registered
 * ScrollCallbacks. It also runs smooth scrolls that signal an ActionCallback at start and stop. A
 * callback stored through setSmoothScrollCallback is taken by the next smoothScrollToPosition call
 * and then cleared. The ExtendRecyclerView captured on window attach lets the vertical scroll
 * offset read as zero while the first item is visible, when that option is on.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtendLinearLayoutManager extends LinearLayoutManager implements ScrollCallbackRegistry {

    /**
     * Held weakly and used once, so a pending callback does not keep its owner alive while no
     * scroll runs.
     */
    private WeakReference<ActionCallback> smoothScrollCallback;
    /**
     * Copy-on-write, so a callback can add or remove callbacks while a scroll is being dispatched
     * without breaking the loop.
     */
    private CopyOnWriteArrayList<ScrollCallback> scrollListeners;
    private ExtendRecyclerView recyclerView;
    private boolean blockChildFocus;
    private boolean zeroOffsetWhenFirstVisible;

    public ExtendLinearLayoutManager(Context context) {
        super(context);
    }

    public ExtendLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ExtendLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Returning false turns off predictive item animations for this layout.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * Smooth scroller with a fixed speed per pixel and a linear interpolator. It calls onBegin
     * before starting and onExecute once when stopped.
     */
    private class CallbackSmoothScroller extends LinearSmoothScroller {

        private ActionCallback callback;

        CallbackSmoothScroller(Context context, int position, ActionCallback callback) {
            super(context);
            setTargetPosition(position);
            speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            this.callback = callback;
        }

        private final float speedPerPixel;

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = calculateTimeForDeceleration(distance);
            if (time > 0) {
                action.update(-dx, -dy, time, mLinearInterpolator);
            }
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 160 dpi this gives 0.5 ms per pixel, so the speed in physical units is the same
            // on every density.
            return 80f / displayMetrics.densityDpi;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Rounds up, so 101 px at 0.5 ms per pixel takes 51 ms and any non-zero distance takes
            // at least 1 ms.
            return (int) Math.ceil(Math.abs(dx) * speedPerPixel);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ExtendLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected void onStart() {
            if (callback != null) {
                callback.onBegin();
            }
            super.onStart();
        }

        @Override
        protected void onStop() {
            // The callback is cleared after it runs, so onExecute fires at most once per scroller.
            super.onStop();
            if (callback != null) {
                callback.onExecute();
                callback = null;
            }
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // Consumes the stored callback for this scroll only. Clearing the reference afterwards
        // keeps it from firing on a later scroll.
        startSmoothScrollWithCallback(recyclerView, state, position, smoothScrollCallback != null ? smoothScrollCallback.get() : null);
        setSmoothScrollCallback(null);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // For example, if dy is 100 and the list consumes 60, listeners get onScrollStarted(40).
        // Vertical leftovers go to onScrollStarted and horizontal ones to onScrollEnded.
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
     * Creates the list lazily and ignores nulls and duplicates, so each callback is notified once
     * per scroll.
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

    /**
     * The previous reference is always cleared; passing null only clears it, and the emptied
     * reference then yields null.
     */
    public void setSmoothScrollCallback(ActionCallback callback) {
        if (smoothScrollCallback != null) {
            smoothScrollCallback.clear();
        }
        if (callback != null) {
            smoothScrollCallback = new WeakReference<>(callback);
        }
    }

    public void startSmoothScrollWithCallback(RecyclerView recyclerView, RecyclerView.State state,
                                              int position, ActionCallback callback) {
        // Clamps into range. With 10 items, 15 becomes 9 and -3 becomes 0; with 0 items the lower
        // bound makes it 0.
        position = Math.max(Math.min(position, getItemCount() - 1), 0);
        CallbackSmoothScroller smoothScroller = new CallbackSmoothScroller(recyclerView.getContext(), position, callback);
        startSmoothScroll(smoothScroller);
    }

    public void setBlockChildFocus(boolean blockChildFocus) {
        this.blockChildFocus = blockChildFocus;
    }

    public void setZeroOffsetWhenFirstVisible(boolean zeroOffsetWhenFirstVisible) {
        this.zeroOffsetWhenFirstVisible = zeroOffsetWhenFirstVisible;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Returning true reports the focus request as handled, so the RecyclerView does not scroll
        // to bring the focused child into view.
        if (blockChildFocus) {
            return true;
        }
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Only the first ExtendRecyclerView is kept until detach, and a plain RecyclerView leaves
        // the field null.
        if (recyclerView == null && view instanceof ExtendRecyclerView) {
            recyclerView = (ExtendRecyclerView) view;
        }
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        recyclerView = null;
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // Reports zero whenever the child at index 0 maps to adapter position 0, even if that item
        // is partly scrolled off.
        if (zeroOffsetWhenFirstVisible && recyclerView != null && recyclerView.getFirstVisiblePosition() == 0) {
            return 0;
        }
        return super.computeVerticalScrollOffset(state);
    }
}
