package com.ss.android.article.base.feature.detail2;

/**
 * Marker type that adds no methods to VideoDetailHost.
 */
public interface DetailVideoView extends VideoDetailHost {
}
