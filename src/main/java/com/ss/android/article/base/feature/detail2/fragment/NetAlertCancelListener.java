/*
 * Cancel handler for the network alert dialog that only logs a net_alert_cancel video event with
 * the two durations it was given.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.EventLogger;

class NetAlertCancelListener implements DialogInterface.OnClickListener {
    final Context context;
    final long duration;
    final long logDuration;
    final ArticleDetailFragment fragment;

    NetAlertCancelListener(ArticleDetailFragment fragment, long duration, long logDuration, Context context) {
        this.fragment = fragment;
        this.duration = duration;
        this.logDuration = logDuration;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The event is skipped unless both values are positive, so a zero or negative duration
        // logs nothing.
        if (this.duration > 0 && this.logDuration > 0) {
            EventLogger.logEvent(this.context, "video", "net_alert_cancel", this.logDuration, this.duration);
        }
    }
}
