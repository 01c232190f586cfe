/*
 * Sends events under the tag fixed at construction, with a label per call, to the common event
 * logger; a null context is ignored.
 */
package com.ss.android.account.activity.mobile;

import android.content.Context;


public class EventLogger {

    private boolean enabled;

    private String eventTag;

    public EventLogger(String tag) {
        this.eventTag = tag;
        this.enabled = true;
    }

    public void logEvent(Context context, String label) {
        if (context != null) {
            com.ss.android.common.event.EventLogger.onEvent(context, this.eventTag, label);
        }
    }
}
