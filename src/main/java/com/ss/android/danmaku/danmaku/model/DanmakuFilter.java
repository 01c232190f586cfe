package com.ss.android.danmaku.danmaku.model;

/**
 * Goes over a collection.
 */
public class DanmakuFilter {

    public static final int CONTINUE = 0;
    public static final int STOP = 1;

    /**
     * Told each item in turn; returns CONTINUE or STOP.
     */
    public abstract static class Callback<T, R> {

        public abstract int filter(T item);

        /**
         * What the walk gave, if anything.
         */
        public R result() {
            return null;
        }
    }
}
