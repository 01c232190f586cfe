// Stands in for the maker's ttnet: the timings of one request, in milliseconds from its start.
// initialize() is the process-wide set-up of timing, which this stand-in doesn't need.
package com.bytedance.ttnet.model;

public class RequestTiming {
    public static void initialize() {
    }

    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public boolean download;
    public int recycleCount;
    public long timingDns;
    public long timingConnect;
    public long timingSsl;
    public long timingSend;
    public long timingWaiting;
    public long timingReceive;
    public long timingTotal;
    public boolean timingIsSocketReused;
    public long timingTotalSendBytes;
    public long timingTotalReceivedBytes;
    public String timingRemoteIp;
    public String traceCache;
}
