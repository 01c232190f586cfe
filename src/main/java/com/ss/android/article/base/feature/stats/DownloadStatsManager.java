package com.ss.android.article.base.feature.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the download of an ad's app: the time it ran, without the time it waited.
 */
public class DownloadStatsManager {

    public static class DownloadStats {
        public final long appId;
        public long startTime;
        public long elapsedTime;

        DownloadStats(long appId) {
            this.appId = appId;
            this.startTime = System.currentTimeMillis();
        }
    }

    private static final Map<Long, DownloadStats> sStats = new HashMap<Long, DownloadStats>();

    private DownloadStatsManager() {
    }

    /** The stats of the app's download, started now when there are none yet. */
    public static synchronized DownloadStats getStats(long appId) {
        DownloadStats stats = sStats.get(appId);
        if (stats == null) {
            stats = new DownloadStats(appId);
            sStats.put(appId, stats);
        }
        return stats;
    }

    /** Keeps the stats, or drops them once the download has finished. */
    public static synchronized void saveStats(DownloadStats stats, boolean finished) {
        if (stats == null) {
            return;
        }
        if (finished) {
            sStats.remove(stats.appId);
        } else {
            sStats.put(stats.appId, stats);
        }
    }
}
