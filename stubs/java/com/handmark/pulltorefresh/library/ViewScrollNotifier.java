package com.handmark.pulltorefresh.library;

/**
 * Stand-in for a type of the app's modified PullToRefresh library: a pull-to-refresh view over a
 * list that reports the list's scrolling to an OnViewScrollListener.
 */
public interface ViewScrollNotifier {

    void setOnViewScrollListener(OnViewScrollListener listener);

    /**
     * Told on each scroll of the list: its first visible item, how many items show, how many
     * it holds, and its scroll offset in pixels.
     */
    interface OnViewScrollListener {

        void onViewScroll(int firstVisibleItem, int visibleCount, int totalCount, int offset);
    }
}
