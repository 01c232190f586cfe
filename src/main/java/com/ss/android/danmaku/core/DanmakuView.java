package com.ss.android.danmaku.core;

import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;

/**
 * A view that shows bullet comments over a video.
 */
public interface DanmakuView {

    interface OnDanmakuClickListener {

        /**
         * A comment on screen was tapped; true when the tap was used.
         */
        boolean onDanmakuClick(DanmakuItemModel danmaku, float rawX, float rawY);

        /**
         * True to let no taps through to the comments at all.
         */
        boolean onFilter(DanmakuView view);
    }

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    long getCurrentTime();

    boolean isPrepared();
}
