package com.ss.android.article.base.feature.video.stats;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics of the last plays, by URL, kept after they are reported.
 */
public class VideoStatsCache {

    private static final int MAX_ENTRIES = 10;
    private static final VideoStatsCache instance = new VideoStatsCache();

    private final Map<String, JSONObject> entries = new LinkedHashMap<String, JSONObject>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, JSONObject> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public static VideoStatsCache getInstance() {
        return instance;
    }

    public synchronized void record(String url, JSONObject stats) {
        if (url != null && stats != null) {
            entries.put(url, stats);
        }
    }
}
