package com.ss.android.danmaku.danmaku.parser;

/**
 * Where a page of bullet comments is read from.
 */
public interface DanmakuSource {
}
