package com.ss.android.download;

import android.content.Context;

/**
 * What the download manager asks of the app (storage, network, the activities it opens) and what
 * it tells a registered listener about one download. Each side implements only what it needs.
 * Progress arguments are (info, old status, total bytes, current bytes, extra).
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

    default void onDownloadProgress(DownloadInfo info, int oldStatus, long totalBytes, long currentBytes, long extra) {
        onDownloadUpdate(info, oldStatus, totalBytes, currentBytes, extra);
        onDownloadStatusChanged(info, oldStatus, totalBytes, currentBytes, extra);
    }

    default void onDownloadUpdate(DownloadInfo info, int oldStatus, long totalBytes, long currentBytes, long extra) {
    }

    default void onDownloadStatusChanged(DownloadInfo info, int oldStatus, long totalBytes, long currentBytes, long extra) {
    }

    default void onDownloadDeleted(long id) {
    }
}
