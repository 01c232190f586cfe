package com.bytedance.article.common.monitor;

/**
 * Reports the timings of the app's start (cold, hot) step by step.
 */
public class TimingReporter {

    public static void report(String type, String step, long elapsed) {
        PerfMonitor.monitorDuration(type, step, elapsed);
    }
}
