package com.ss.android.message.log;

import android.content.Context;

import com.ss.android.common.event.EventLogger;

/**
 * Logs the push service's own events (such as "push_wakeup" of partner apps).
 */
public class PushEventLogger {

    public static void onEvent(Context context, String tag, String label) {
        if (context == null) {
            return;
        }
        EventLogger.onEvent(context, tag, label);
    }
}
