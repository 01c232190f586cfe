/*
 * Confirm handler for the network alert that allows mobile playback through isLocked, starts the
 * video and logs the choice. The video plays from its url when one was stored and by its id
 * otherwise. A net_alert_confirm event is logged only when both durations are positive.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.event.EventLogger;

class NetAlertConfirmListener implements DialogInterface.OnClickListener {
    final Context context;
    final long duration;
    final long logDuration;
    final String videoId;
    /** Set when the page asked for a video by its url; the video then plays from it. */
    final String videoUrl;
    final ArticleDetailFragment fragment;

    NetAlertConfirmListener(ArticleDetailFragment fragment, String videoId, String videoUrl, long duration, long logDuration, Context context) {
        this.fragment = fragment;
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.duration = duration;
        this.logDuration = logDuration;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.isLocked.setMobilePlayAllowed(true);
        if (this.videoUrl != null) {
            this.fragment.playVideoByUrl(this.videoUrl);
        } else {
            this.fragment.playVideoById(this.videoId);
        }
        if (this.duration > 0 && this.logDuration > 0) {
            // logDuration is passed before duration, the reverse of the constructor's order.
            EventLogger.logEvent(this.context, "video", "net_alert_confirm", this.logDuration, this.duration);
        }
    }
}
