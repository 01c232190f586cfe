package com.ss.android.article.base.feature.video.monitor;

import com.bytedance.common.utility.Logger;

import java.util.LinkedList;

/**
 * Keeps the last play URLs handed to the player: whether each was a replay and whether it went
 * through the local video-cache proxy.
 */
public class PlayUrlMonitor {

    private static final int MAX_RECORDS = 20;
    private static final PlayUrlMonitor instance = new PlayUrlMonitor();

    private final LinkedList<String> records = new LinkedList<>();

    public static PlayUrlMonitor getInstance() {
        return instance;
    }

    public synchronized void record(String url, boolean replay, boolean proxied) {
        String record = (replay ? "replay " : "play ") + (proxied ? "proxy " : "direct ") + url;
        records.addFirst(record);
        if (records.size() > MAX_RECORDS) {
            records.removeLast();
        }
        Logger.d("PlayUrlMonitor", record);
    }
}
