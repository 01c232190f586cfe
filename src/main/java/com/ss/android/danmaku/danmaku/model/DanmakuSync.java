package com.ss.android.danmaku.danmaku.model;

/**
 * The player the bullet comments keep time with.
 */
public abstract class DanmakuSync {

    public static final int PAUSED = 1;
    public static final int PLAYING = 2;

    /**
     * The player's current time, in milliseconds.
     */
    public abstract long getDuration();

    /**
     * PLAYING or PAUSED: while paused the comments stand still.
     */
    public abstract int getType();

    public abstract boolean isReady();
}
