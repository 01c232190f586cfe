/*
 * Holds shared static settings for a notification log (a timestamp format, a directory and a file
 * name) and an executor that shutdownExecutor stops.
 */
package com.ss.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;

public class NotifyLog {
    
    @SuppressLint("SimpleDateFormat")
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    static String logDir = null;
    
    static String logFileName = "notify.log";
    
    private static ExecutorService executor = null;

    public static synchronized void shutdownExecutor(Context context, String pushId) {
        try {
            ExecutorService exe = executor;
            if (exe != null) {
                // shutdown lets tasks already submitted finish but accepts no new ones. A null
                // executor makes the call a no-op, and any exception is swallowed.
                exe.shutdown();
            }
        } catch (Exception e) {
        }

    }

}
