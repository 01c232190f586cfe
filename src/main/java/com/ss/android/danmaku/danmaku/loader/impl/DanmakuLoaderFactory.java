package com.ss.android.danmaku.danmaku.loader.impl;

import com.ss.android.danmaku.danmaku.loader.DanmakuLoader;
import com.ss.android.danmaku.data.DanmakuUrlLoader;

/**
 * The loaders by kind of source.
 */
public class DanmakuLoaderFactory {

    /** Pages read from the server's URL. */
    public static final String DEFAULT = "url";

    public static DanmakuLoader create(String type) {
        if (DEFAULT.equals(type)) {
            return DanmakuUrlLoader.getInstance();
        }
        return null;
    }
}
