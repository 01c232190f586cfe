package com.ss.android.article.base.feature.video;

import com.bytedance.article.common.leak.EventReporter;

import org.json.JSONObject;

/**
 * Reports player failures that the player's own listeners never see.
 */
public final class VideoErrorReporter {

    private VideoErrorReporter() {
    }

    /**
     * The engine threw on start, so no onError will follow.
     */
    public static void reportStartError() {
        EventReporter.onEvent("error_video_start", new JSONObject());
    }
}
