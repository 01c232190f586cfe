package com.ss.android.danmaku.danmaku.model;

/**
 * Bullet comments in order of time.
 */
public interface DanmakuCollection {

    int size();

    DanmakuItemModel get(int index);
}
