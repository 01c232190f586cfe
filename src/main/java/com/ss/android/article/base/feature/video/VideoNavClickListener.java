/*
 * Handles the previous and next buttons by calling the control callback stored in the view's tag,
 * then sends a stats event naming the button.
 */
package com.ss.android.article.base.feature.video;

import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Previous/next video navigation callback.
 */
class VideoNavClickListener implements View.OnClickListener {

    final MediaViewLayout controller;

    VideoNavClickListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        final Object tag = v.getTag();
        // Only a tag holding a WeakReference to a VideoControlCallback does anything; a cleared
        // reference or any other tag makes the click a no-op.
        if (tag instanceof WeakReference) {
            final Object callback = ((WeakReference) tag).get();
            if (callback instanceof VideoControls.VideoControlCallback) {
                final VideoControls.VideoControlCallback controls =
                        (VideoControls.VideoControlCallback) callback;
                // A view that is neither the next nor the previous button leaves type empty, so no
                // stats event is sent.
                String type = "";
                if (v.getId() == com.ss.android.article.videp.R.id.video_play_next) {
                    controls.onNextClicked(v);
                    type = "next_button";
                } else if (v.getId() == com.ss.android.article.videp.R.id.video_play_pre) {
                    controls.onPreviousClicked(v);
                    type = "last_button";
                }
                VideoEventReporter videoEventReporter = null;
                if (controller.playerCallback != null) {
                    videoEventReporter = controller.playerCallback.getStatsReporter();
                }
                if (videoEventReporter != null && !TextUtils.isEmpty(type)) {
                    // The event value is click_ followed by the video title; for example, a title
                    // of Intro gives click_Intro.
                    StringBuilder sb = new StringBuilder();
                    sb.append("click_").append(controller.getVideoTitle());
                    videoEventReporter.sendPairEvent(type, sb.toString());
                }
            }
        }
    }
}
