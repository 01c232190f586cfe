package com.bytedance.framwork.core.monitor;

/**
 * Stand-in for the maker's MonitorUtils (com.bytedance.framwork.core.monitor, not served): hands
 * on to MonitorClient.
 */
public class MonitorUtils {

    /** The app went to the background (true) or came to the front (false). */
    public static void handleAppState(boolean background) {
        MonitorClient.handleAppState(background);
    }
}
