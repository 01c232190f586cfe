/*
 * Turns three danmaku resource ids from ResourceIds into strings through AppContext. Each value is
 * fetched once, when DanmakuStrings is first loaded.
 */
package com.alvabex.resources;

import com.ss.android.common.app.AppContext;

public final class AppStrings {
    static String resolveString(int id) {
        return AppContext.getInstance().getString(id);
    }

    /**
     * These fields are filled in during class initialization, so AppContext must be ready before
     * DanmakuStrings is first touched.
     */
    public static final class DanmakuStrings {
        public static final String danmakuView = AppStrings.resolveString(ResourceIds.ResourceValues.module_view_danmaku_danmakuview);
        public static final String danmakuLikeFrameLayout = AppStrings.resolveString(ResourceIds.ResourceValues.module_view_danmaku_danmakulikeframelayout);
        public static final String danmakuEditBlock = AppStrings.resolveString(ResourceIds.ResourceValues.module_view_danmaku_danmakueditblock);
    }
}
