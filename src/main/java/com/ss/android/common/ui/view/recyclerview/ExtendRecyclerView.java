/*
 * RecyclerView that keeps lists of header and footer views. It wraps any adapter in a
 * HeaderFooterAdapter once either list is non-empty. Adding a header or footer re-sets an
 * unwrapped adapter so that the wrapping takes effect. It also answers first and last visible
 * positions for linear, staggered and other layout managers. Scroll callbacks are forwarded to a
 * layout manager that implements ScrollCallbackRegistry, and are buffered until one is set. Smooth
 * scrolls can end with a completion callback.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.common.util.RevealGeometry;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtendRecyclerView extends RecyclerView {

    public ExtendRecyclerView(Context context) {
        super(context);
    }

    public ExtendRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These lists are handed to the HeaderFooterAdapter when it is built, and the count reads here
     * come from them.
     */
    private ArrayList<ExtraViewEntry> headerViews = new ArrayList<>();
    private ArrayList<ExtraViewEntry> footerViews = new ArrayList<>();

    static class ExtraViewEntry {
        public View view;
        public Object data;

        public ExtraViewEntry(View view) {
            this.view = view;
        }
    }

    /**
     * If an unwrapped adapter is already set, re-setting it here wraps it now that a header
     * exists; a null adapter is wrapped at the next setAdapter.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        final ExtraViewEntry info = new ExtraViewEntry(v);
        info.data = data;
        headerViews.add(info);
        Adapter<?> adapter = super.getAdapter();
        if (adapter != null) {
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public boolean removeHeaderView(View v) {
        boolean removed = false;

        if (headerViews.size() > 0) {
            Adapter<?> adapter = super.getAdapter();
            // Counts as removed when no HeaderFooterAdapter is set, including a null adapter. The
            // entry is taken out of the local list either way.
            removed = !HeaderFooterAdapter.class.isInstance(adapter) || ((HeaderFooterAdapter) adapter).removeHeader(v);
            removeViewFromList(v, headerViews);
        }

        return removed;
    }

    /**
     * Matches by identity and removes only the first matching entry.
     */
    private void removeViewFromList(View v, ArrayList<ExtraViewEntry> infoList) {
        final int len = infoList.size();

        for (int i = 0; i < len; i++) {
            if (infoList.get(i).view == v) {
                infoList.remove(i);
                break;
            }
        }
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        final ExtraViewEntry info = new ExtraViewEntry(v);
        info.data = data;
        footerViews.add(info);
        Adapter<?> adapter = super.getAdapter();
        if (adapter != null) {
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public boolean isHeaderPosition(int position) {
        Adapter<?> adapter = super.getAdapter();
        return HeaderFooterAdapter.class.isInstance(adapter) && ((HeaderFooterAdapter) adapter).isHeaderPosition(position);
    }

    public boolean isFooterPosition(int position) {
        Adapter<?> adapter = super.getAdapter();
        return HeaderFooterAdapter.class.isInstance(adapter) && ((HeaderFooterAdapter) adapter).isFooterPosition(position);
    }

    /**
     * Once any header or footer exists, a plain adapter is wrapped. An adapter that is already a
     * HeaderFooterAdapter is passed through unchanged, so it is never wrapped twice.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // wrap the adapter so that header and footer views are shown
        if (headerViews.size() > 0 || footerViews.size() > 0) {
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                adapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
            }
        }

        super.setAdapter(adapter);
    }

    /**
     * Returns the caller's adapter from inside the wrapper, or the wrapper itself when it holds no
     * inner adapter.
     */
    public Adapter getOriginAdapter() {
        Adapter<?> adapter = super.getAdapter();
        if (HeaderFooterAdapter.class.isInstance(adapter)) {
            HeaderFooterAdapter wrapped = (HeaderFooterAdapter) adapter;
            adapter = wrapped.getWrappedAdapter();
            if (adapter == null) {
                adapter = wrapped;
            }
        }
        return adapter;
    }

    /**
     * Counts through getAdapter, which returns the wrapper when one is set, so headers and footers
     * are included.
     */
    public int getCount() {
        Adapter<?> adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * Returns -1 with no children; otherwise the adapter position of child 0, counting headers.
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() > 0) {
            return getChildAdapterPosition(getChildAt(0));
        }
        return -1;
    }

    /**
     * This buffer is reused across calls and is reallocated whenever the span count changes, so its
     * length always matches the current span count.
     */
    private int[] spanPositions;

    /**
     * Linear managers answer directly. Staggered grids take the value RevealGeometry.getMin picks
     * from the per-span positions, and other managers fall back to child 0. The result is -1 when
     * nothing applies.
     */
    public int getFirstVisiblePositionWithoutHideItem() {
        int pos = -1;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager llm = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = llm.getSpanCount();
            if (spanCount <= 0) {
                return -1;
            }
            // Reallocated only when the span count changes, so repeated calls reuse one array.
            if (spanPositions == null || spanPositions.length != spanCount) {
                spanPositions = new int[spanCount];
            }
            llm.findFirstVisibleItemPositions(spanPositions);
            pos = RevealGeometry.getMin(spanPositions);
        } else if (getChildCount() > 0) {
            pos = getChildAdapterPosition(getChildAt(0));
        }

        return pos;
    }

    public int getLastVisiblePosition() {
        int pos = -1;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            pos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager llm = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = llm.getSpanCount();
            if (spanCount <= 0) {
                return -1;
            }
            if (spanPositions == null || spanPositions.length != spanCount) {
                spanPositions = new int[spanCount];
            }
            llm.findLastVisibleItemPositions(spanPositions);
            pos = RevealGeometry.getMax(spanPositions);
        } else if (getChildCount() > 0) {
            pos = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        }

        return pos;
    }

    /**
     * The result depends on the state. A frozen layout only posts the callback. An
     * ExtendLinearLayoutManager gets the callback and smooth-scrolls. Any other manager jumps
     * instantly and posts the callback. Without a callback it only smooth-scrolls.
     */
    public void smoothScrollToPositionWithCallback(int position, ActionCallback completeCallback) {
        if (isLayoutFrozen()) {
            if (completeCallback != null) {
                post(new PendingCallbackRunnable(this, completeCallback));
            }
        } else {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof ExtendLinearLayoutManager) {
                ((ExtendLinearLayoutManager) layoutManager).setSmoothScrollCallback(completeCallback);
            } else if (completeCallback != null) {
                // Jumps instead of smooth-scrolling because only ExtendLinearLayoutManager can
                // report when a smooth scroll ends.
                scrollToPosition(position);
                post(new PostedCallbackRunnable(this, completeCallback));
                return;
            }
            smoothScrollToPosition(position);
        }
    }

    /**
     * Holds callbacks added before any layout manager was set.
     */
    private CopyOnWriteArrayList<ScrollCallback> pendingScrollListeners;

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Pending callbacks are drained only into a manager that accepts them; otherwise they stay
        // queued for a later setLayoutManager.
        if (layout instanceof ScrollCallbackRegistry && !CollectionUtils.isEmpty(pendingScrollListeners)) {
            for (ScrollCallback listener : pendingScrollListeners) {
                ((ScrollCallbackRegistry) layout).addCallback(listener);
            }
            pendingScrollListeners.clear();
        }
    }

    /**
     * A listener is dropped when the current manager is not a ScrollCallbackRegistry; it is only
     * queued when no manager is set.
     */
    public void addScrollListener(ScrollCallback listener) {
        if (listener != null) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null) {
                // kept until a layout manager is set
                if (pendingScrollListeners == null) {
                    pendingScrollListeners = new CopyOnWriteArrayList<>();
                }
                pendingScrollListeners.add(listener);
            } else if (layoutManager instanceof ScrollCallbackRegistry) {
                ((ScrollCallbackRegistry) layoutManager).addCallback(listener);
            }
        }
    }
}
