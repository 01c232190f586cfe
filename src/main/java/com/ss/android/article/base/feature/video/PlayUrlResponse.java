package com.ss.android.article.base.feature.video;

/**
 * What a play-URL request brought back.
 */
public class PlayUrlResponse {

    public TrafficInfo videoInfo;
}
