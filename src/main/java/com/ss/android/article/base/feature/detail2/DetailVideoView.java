package com.ss.android.article.base.feature.detail2;

/**
 * Marker type that adds no methods to DetailVideoCallback2.
 */
public interface DetailVideoView extends DetailVideoCallback2 {
}
