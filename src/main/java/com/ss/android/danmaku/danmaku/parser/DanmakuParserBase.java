package com.ss.android.danmaku.danmaku.parser;

import com.ss.android.danmaku.danmaku.model.DanmakuData;
import com.ss.android.danmaku.danmaku.model.android.DanmakuContext;
import com.ss.android.danmaku.danmaku.util.DanmakuTimer;

/**
 * Loads the bullet comments of one video (groupId, duration in ms) from its source, made with
 * the context and timer of the view that shows them.
 */
public abstract class DanmakuParserBase {

    /**
     * Told when a load starts and what it brought.
     */
    public interface DataSourceListener {

        void onStateChanged(int requestId);

        /**
         * @param data null when the load failed
         */
        void onDataLoaded(DanmakuData data, boolean fromInit);
    }

    protected final long groupId;
    protected final long duration;
    protected DataSourceListener listener;
    protected DanmakuSource dataSource;
    protected DanmakuContext danmakuContext;
    protected DanmakuTimer timer;

    public DanmakuParserBase(long groupId, long duration) {
        this.groupId = groupId;
        this.duration = duration;
    }

    public void setListener(DataSourceListener listener) {
        this.listener = listener;
    }

    public void setSource(DanmakuSource source) {
        this.dataSource = source;
    }

    public void setConfig(DanmakuContext context, DanmakuTimer timer) {
        this.danmakuContext = context;
        this.timer = timer;
    }

    /**
     * Loads a page; runs on the caller's thread.
     */
    public abstract DanmakuData load(boolean fromInit);
}
