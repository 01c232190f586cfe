package com.ss.android.common.app;

/**
 * The web view tweaks that the server's settings switch (-1: the server said nothing, 0: off,
 * 1: on): working around a known web view bug, device motion events in pages, and the drawing
 * cache of the web views.
 */
public class WebViewTweaks {

    private static volatile int sBug = -1;

    private static volatile int sDeviceMotion = -1;

    private static volatile int sDrawingCache = -1;

    public static void setBug(int value) {
        sBug = value;
    }

    public static void setDeviceMotion(int value) {
        sDeviceMotion = value;
    }

    public static void setDrawingCache(int value) {
        sDrawingCache = value;
    }
}
