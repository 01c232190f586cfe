/*
 * Handles one download update for an AppAdViewHolder, posted by its download listener. Updates for
 * other download ids are ignored; a matching one is stored on the holder and then handled by
 * status. Waiting folds the time since the last start into the saved elapsed time. Complete,
 * depending on the download's own status, logs a feed_download_ad failure with its reason or a
 * success, each with the total duration, then saves the stats. Any exception in this handling is
 * printed and dropped.
 */
package com.ss.android.article.base.feature.feed.video;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.event.EventLogger;
import com.ss.android.article.base.feature.stats.DownloadStatsManager;
import com.ss.android.download.DownloadInfo;
import com.ss.android.newmedia.appbase.AdLogger;

import org.json.JSONObject;

class DownloadStateRunnable implements Runnable {
    final AppAdViewHolder.AppAdDownloadListener listener;
    final DownloadInfo downloadInfo;
    final int status;

    DownloadStateRunnable(AppAdViewHolder.AppAdDownloadListener listener, DownloadInfo downloadInfo, int status) {
        this.listener = listener;
        this.downloadInfo = downloadInfo;
        this.status = status;
    }


    @Override
    public void run() {
        // Only updates for the id last set on the listener are handled, so updates for any other
        // download are dropped.
        if (downloadInfo != null && downloadInfo.id == this.listener.downloadId) {
            Logger.d("AppAdViewHolder", "mId = " + this.listener.downloadId + " info.id = "
                    + downloadInfo.id + " fileName = " + downloadInfo.fileName);

            try {
                // Stored first so that refresh can re-register for this download and the checks
                // below read the latest state.
                this.listener.holder.downloadInfo = downloadInfo;
                // Status 1 is logged as active and changes nothing else.
                if (status == 1) {
                    Logger.d("AppAdViewHolder", "mAppAd.mId = " + this.listener.holder.appAd.appId + ", status == DownloadNotifier.TYPE_ACTIVE");
                } else if (status == 2) {
                    Logger.d("AppAdViewHolder", "mAppAd.mId = " + this.listener.holder.appAd.appId + ", status == DownloadNotifier.TYPE_WAITING");
                    DownloadStatsManager.DownloadStats downloadStats = DownloadStatsManager.getStats(this.listener.holder.appAd.appId);
                    if (downloadStats != null) {
                        // Adds the time since the last start to the elapsed total and restarts the
                        // clock, so each stretch is counted once. For example, a start 5000 ms ago
                        // with 2000 stored gives 7000 and a new start of now.
                        downloadStats.elapsedTime += (System.currentTimeMillis() - downloadStats.startTime);
                        downloadStats.startTime = System.currentTimeMillis();
                        DownloadStatsManager.saveStats(downloadStats, false);
                    }
                } else if (status == 3) {
                    Logger.d("AppAdViewHolder", "mAppAd.mId = " + this.listener.holder.appAd.appId + ", status == DownloadNotifier.TYPE_COMPLETE");

                    // Status 3 is logged as complete and splits on the download's own status: 16
                    // is logged as a failure and 8 as a success. Other values do nothing.
                    if (this.listener.holder.downloadInfo.status == 16) {
                        DownloadStatsManager.DownloadStats downloadStats = DownloadStatsManager.getStats(this.listener.holder.appAd.appId);
                        Logger.d("AppAdViewHolder", "mAppAd.mId = " + this.listener.holder.appAd.appId
                                + ", download fail");
                        if (downloadStats != null) {
                            // Total time is the open stretch since startTime plus the earlier
                            // stretches. For example, a start 1500 ms ago with 4000 stored gives
                            // 5500.
                            long duration = System.currentTimeMillis() - downloadStats.startTime + downloadStats.elapsedTime;
                            // Reads the failure reason back from the download manager as a name
                            // such as ERROR_INSUFFICIENT_SPACE, or as its number.
                            String failedStatus = this.listener.holder.getDownloadStatusText(this.listener.holder.downloadInfo.id);

                            JSONObject v3Object = new JSONObject();
                            AdLogger.fillCommonParams(v3Object);
                            // A failed put is ignored so the event is still sent, possibly without
                            // these fields.
                            try {
                                v3Object.put("log_extra", TextUtils.isEmpty(this.listener.holder.appAd.logExtra)? "" : this.listener.holder.appAd.logExtra);
                                v3Object.put("fail_status", failedStatus);
                            } catch (Exception e) {

                            }
                            Logger.d("AppAdViewHolder", "mAppAd.mId = " + this.listener.holder.appAd.appId
                                    + ", download fail, duration = " + duration + ", failedReason = "
                                    + failedStatus);
                            EventLogger.onEvent(this.listener.holder.context, "feed_download_ad", "download_fail",
                                    this.listener.holder.appAd.appId, duration, v3Object);
                            // Saved only after the event is logged, and only when stats for this
                            // app exist; without stats, nothing is logged at all.
                            DownloadStatsManager.saveStats(downloadStats, true);
                        }
                    } else if (this.listener.holder.downloadInfo.status == 8) {
                        DownloadStatsManager.DownloadStats downloadStats = DownloadStatsManager.getStats(this.listener.holder.appAd.appId);
                        if (downloadStats != null) {
                            long duration = System.currentTimeMillis() - downloadStats.startTime + downloadStats.elapsedTime;
                            Logger.d("AppAdViewHolder", "mAppAd.mId = " + this.listener.holder.appAd.appId
                                    + ", download success, duration = " + duration);
                            JSONObject v3Object = new JSONObject();
                            AdLogger.fillCommonParams(v3Object);
                            try {
                                v3Object.put("log_extra", TextUtils.isEmpty(this.listener.holder.appAd.logExtra)? "":this.listener.holder.appAd.logExtra);
                            } catch (Exception e) {
                            }
                            EventLogger.onEvent(this.listener.holder.context, "feed_download_ad", "download_success"
                                    , this.listener.holder.appAd.appId, duration, v3Object);
                            DownloadStatsManager.saveStats(downloadStats, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
