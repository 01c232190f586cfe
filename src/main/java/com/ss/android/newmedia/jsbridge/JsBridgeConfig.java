package com.ss.android.newmedia.jsbridge;

/**
 * The app's switches for its web pages' bridge, set once from the app settings at start: debug
 * calls, and whether pages may start downloads.
 */
public class JsBridgeConfig {

    static boolean debugEnabled;
    static boolean downloadEnabled;

    public static void init(boolean debug, boolean download) {
        debugEnabled = debug;
        downloadEnabled = download;
    }
}
