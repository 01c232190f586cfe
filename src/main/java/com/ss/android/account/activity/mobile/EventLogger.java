package com.ss.android.account.activity.mobile;

import android.content.Context;

import com.ss.android.common.event.EventReporter;

public class EventLogger {

    private boolean enabled;

    private String eventTag;

    public EventLogger(String tag) {
        this.eventTag = tag;
        this.enabled = true;
    }

    public void logEvent(Context context, String label) {
        if (context != null) {
            EventReporter.onEvent(context, this.eventTag, label);
        }
    }
}
