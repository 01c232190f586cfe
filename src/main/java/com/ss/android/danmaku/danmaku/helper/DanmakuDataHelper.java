package com.ss.android.danmaku.danmaku.helper;

import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.danmaku.model.android.DanmakuContext;
import com.ss.android.danmaku.danmaku.model.android.DanmakuList;

/**
 * Readies a loaded page for the view.
 */
public final class DanmakuDataHelper {

    private DanmakuDataHelper() {
    }

    /**
     * Pages overlap (each starts a little before the time asked), so comments already loaded are
     * dropped; and none is placed past the end of the video.
     */
    public static void load(DanmakuContext context, DanmakuList list, long startTime, long endTime,
                            long videoDuration) {
        if (context == null || list == null) {
            return;
        }
        for (DanmakuItemModel item : list.getItems()) {
            if (!context.markLoaded(item.danmakuId)) {
                list.removeItem(item);
            } else if (videoDuration > 0 && item.getTimestamp() > videoDuration) {
                item.setTime(videoDuration);
            }
        }
    }
}
