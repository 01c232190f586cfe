package com.bytedance.article.common.leak;

import com.bytedance.framwork.core.monitor.MonitorClient;

/**
 * Once the monitor has started with the header, hands on the logs that waited for it.
 */
public class HeaderFlusher {

    public static void flush() {
        MonitorClient.flush();
    }
}
