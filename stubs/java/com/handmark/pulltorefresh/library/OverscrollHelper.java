package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the PullToRefresh library's OverscrollHelper, as the app's modified copy of that
 * library was called: a view that over-scrolls by itself (a web view) hands its overScrollBy
 * calls on, and a fling that runs past the start shows the pull-to-refresh header briefly. Drags
 * are left to the pull-to-refresh view's own touch handling.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * A fling that ends more than fuzzyThreshold pixels before the start shows that overscroll,
     * times scaleFactor, in the header; scrollRange is the view's scroll range beyond which it
     * would over-scroll at the end, where no header is.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        if (isTouchEvent) {
            return;
        }
        int newScrollY = scrollY + deltaY;
        if (newScrollY < -fuzzyThreshold) {
            view.showOverscroll(Math.round(-newScrollY * scaleFactor));
        }
    }
}
