package com.ss.android.danmaku.danmaku.util;

import android.os.SystemClock;

/**
 * The time on the video's time line that bullet comments are drawn at, in milliseconds.
 */
public class DanmakuTimer {

    public long currentTime;

    /**
     * The clock that play times are measured with.
     */
    public static long now() {
        return SystemClock.uptimeMillis();
    }

    public void update(long time) {
        currentTime = time;
    }

    public void add(long elapsed) {
        currentTime += elapsed;
    }
}
