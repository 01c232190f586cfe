package com.ss.android.danmaku.danmaku.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Makes bullet comments for a context.
 */
public class DanmakuFactory {

    /** A comment that runs right to left across the view. */
    public static final int TYPE_SCROLL = 1;

    public DanmakuItemModel createDanmaku(int type, DanmakuContext context) {
        DanmakuItemModel item = new DanmakuItemModel(type);
        item.duration = context.defaultDuration;
        return item;
    }

    /**
     * One the user wrote: white, in the size, padding and shadow of the served ones and marked as
     * the user's own as DanmakuParser marks theirs, at time on the video, or null for empty text.
     */
    public static DanmakuItemModel create(DanmakuContext context, String text, long time) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }
        DanmakuItemModel item = context.danmakuFactory.createDanmaku(TYPE_SCROLL, context);
        item.text = text;
        item.setTime(time);
        Resources resources = AppContext.getAppContext().getResources();
        item.textSize = resources.getDimension(R.dimen.danmaku_size) * context.getTextScale();
        item.paddingTop = (int) resources.getDimension(R.dimen.danmaku_top_padding);
        item.paddingBottom = (int) resources.getDimension(R.dimen.danmaku_bottom_padding);
        item.textColor = Color.WHITE;
        item.textShadowColor = resources.getColor(R.color.material_black_38);
        item.borderColor = resources.getColor(R.color.material_white_90);
        item.priority = 1;
        return item;
    }
}
