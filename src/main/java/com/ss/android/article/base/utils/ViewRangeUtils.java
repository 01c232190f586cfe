package com.ss.android.article.base.utils;

/**
 * Vertical ranges of views on the screen, each an int[]{top, bottom}.
 */
public class ViewRangeUtils {

    private ViewRangeUtils() {
    }

    /**
     * Whether the two ranges share some height; a missing range shares none.
     */
    public static boolean intersects(int[] a, int[] b) {
        if (a == null || b == null || a.length < 2 || b.length < 2) {
            return false;
        }
        return a[0] < b[1] && b[0] < a[1];
    }
}
