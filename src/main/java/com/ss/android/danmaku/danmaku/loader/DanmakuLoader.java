package com.ss.android.danmaku.danmaku.loader;

import com.ss.android.danmaku.danmaku.parser.DanmakuSource;

/**
 * Turns where bullet comments are (a URL) into a source to read them from.
 */
public interface DanmakuLoader {

    void load(String url) throws IllegalDataException;

    DanmakuSource getSource();
}
