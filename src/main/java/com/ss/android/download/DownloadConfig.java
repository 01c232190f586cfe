package com.ss.android.download;

import android.content.Context;

/**
 * What the download manager asks of the app (storage, network, the activities it opens) and what
 * it tells a registered listener about one download. Each side implements only what it needs.
 * Progress arguments are (info, its notice type: 1 running, 2 paused, 3 done; total bytes, current
 * bytes, extra).
 */
public interface DownloadConfig {

    default boolean isAllowInsideDownloadManager() {
        return true;
    }

    default boolean isPushDisabled() {
        return false;
    }

    default String getExternalStoragePath() {
        return null;
    }

    default boolean isExternalStorageMounted() {
        return false;
    }

    default String getSizeLimitActivityName() {
        return null;
    }

    default boolean isNetworkAvailable(Context context) {
        return true;
    }

    default boolean isNetworkConnected(Context context) {
        return true;
    }

    default void handleContext(Context context) {
    }

    default Class<?> getDownloadDeleteActivityClass() {
        return null;
    }

    default boolean isNotificationTitleSimilar(Context context) {
        return false;
    }

    default void setDownloadId(long id) {
    }

    default void onDownloadProgress(DownloadInfo info, int noticeType, long totalBytes, long currentBytes, long extra) {
        onDownloadUpdate(info, noticeType, totalBytes, currentBytes, extra);
        onDownloadStatusChanged(info, noticeType, totalBytes, currentBytes, extra);
    }

    default void onDownloadUpdate(DownloadInfo info, int noticeType, long totalBytes, long currentBytes, long extra) {
    }

    default void onDownloadStatusChanged(DownloadInfo info, int noticeType, long totalBytes, long currentBytes, long extra) {
    }

    default void onDownloadDeleted(long id) {
    }
}
