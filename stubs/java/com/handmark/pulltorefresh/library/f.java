package com.handmark.pulltorefresh.library;

/**
 * Stand-in for a type of the app's modified PullToRefresh library under the obfuscated name the
 * code uses (library.f): a pull-to-refresh view over a list that reports the list's scrolling to
 * an a_2 listener.
 */
public interface f {

    void setOnViewScrollListener(a_2 listener);

    /**
     * Told on each scroll of the list: its first visible item, how many items show, how many
     * it holds, and its scroll offset in pixels.
     */
    interface a_2 {

        void a(int firstVisibleItem, int visibleCount, int totalCount, int offset);
    }
}
