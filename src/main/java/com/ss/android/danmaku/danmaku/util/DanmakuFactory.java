package com.ss.android.danmaku.danmaku.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Makes bullet comments for a context.
 */
public class DanmakuFactory {

    /** A comment that runs right to left across the view. */
    public static final int TYPE_SCROLL = 1;
    static final float DEFAULT_TEXT_SIZE = 16f;

    public DanmakuItemModel createDanmaku(int type, DanmakuContext context) {
        DanmakuItemModel item = new DanmakuItemModel(type);
        item.duration = context.defaultDuration;
        return item;
    }

    /**
     * One the user wrote: white, drawn in the context's size, at time on the video, or null for
     * empty text.
     */
    public static DanmakuItemModel create(DanmakuContext context, String text, long time) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }
        DanmakuItemModel item = context.danmakuFactory.createDanmaku(TYPE_SCROLL, context);
        item.text = text;
        item.setTime(time);
        item.textSize = DEFAULT_TEXT_SIZE * context.getTextScale();
        item.textColor = Color.WHITE;
        item.priority = 1;
        return item;
    }
}
