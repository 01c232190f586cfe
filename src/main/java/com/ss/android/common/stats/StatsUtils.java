package com.ss.android.common.stats;

import com.ss.android.common.applog.AppLog;

/**
 * Statistics of the app's use that go to the event log.
 */
public class StatsUtils {

    /**
     * A change of the page shown (its type), with the app's build and channel.
     */
    public static void report(int updateVersionCode, String channel, int pageType) {
        AppLog.onEvent(null, "stats", "page_change", channel, pageType, updateVersionCode, null);
    }
}
