package com.ss.android.danmaku.core;

import com.ss.android.danmaku.danmaku.model.DanmakuCollection;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;

/**
 * What a danmaku view reports while it runs.
 */
public interface DanmakuController {

    interface Callback {

        /**
         * The first page is loaded and the view is ready to start.
         */
        void onDetach();

        void onDataLoaded(DanmakuCollection danmakus);

        void onDanmakuShown(DanmakuItemModel danmaku);

        /**
         * The view was released.
         */
        void onFinish();
    }
}
