/*
 * Applies one download progress callback to an AdButtonLayout on the UI thread, after
 * DownloadProgressListener posts it to the layout's content view. It drops updates for any
 * download other than the one the listener tracks. For a match, it writes the DownloadInfo back
 * into the layout, picks the label from the callback status and the stored status, and updates the
 * DownloadDurationTracker record. It also logs failure or install events and refreshes the
 * progress text.
 */
package com.ss.android.article.base.ui.ad;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.download.DownloadDurationTracker;
import com.ss.android.article.videp.R;
import com.ss.android.common.applog.AppLogHelper;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadFailureHelper;
import com.ss.android.download.DownloadInfo;
import com.ss.android.newmedia.appbase.AdLogger;

import org.json.JSONObject;

class DownloadStatusRunnable implements Runnable {
    
    final AdButtonLayout.DownloadProgressListener listener;
    final DownloadInfo downloadInfo;
    final int status;
    final long totalBytes;
    final long downloadedBytes;

    /**
     * Captures the callback's values so they can be applied later on the UI thread.
     */
    DownloadStatusRunnable(AdButtonLayout.DownloadProgressListener listener, DownloadInfo downloadInfo,
            int status, long totalBytes, long downloadedBytes) {
        this.listener = listener;
        this.downloadInfo = downloadInfo;
        this.status = status;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
    }

    @Override
    public void run() {
        // Updates with no info, or for a different download id, are ignored, so the button only
        // reflects the download its listener tracks.
        if (downloadInfo != null && downloadInfo.id == listener.downloadId) {
            Logger.d("AdButtonLayout", "" + listener.downloadId + " info.id = " + downloadInfo.id
                    + " fileName = " + downloadInfo.fileName);
            try {
                String eventName = "feed_download_ad";
                // Feed mode uses source type 2 and feed_download_ad, while detail mode uses 1 and
                // detail_download_ad; the event name is used for the failure and install events
                // below.
                listener.owner.sourceType = 2;
                if (!listener.owner.isFeedMode()) {
                    eventName = "detail_download_ad";
                    listener.owner.sourceType = 1;
                }
                // The owner's record is replaced by the fresh info before the status branch, which
                // then reads its stored status.
                listener.owner.downloadInfo = downloadInfo;
                String buttonText = "";
                // Progress is turned on for every matching update; only the failure path below
                // turns it off again.
                listener.owner.setDownloading(true);
                // Status 1 shows the pause label and status 2 the resume label. Status 3 picks its
                // label from the stored download status, and any other value leaves the label
                // empty.
                if (status == 1) {
                    Logger.d("AdButtonLayout", "" + listener.owner.adData.id
                            + ", status == DownloadNotifier.TYPE_ACTIVE");
                    buttonText = listener.owner.getResources().getString(R.string.feed_appad_pause);
                } else if (status == 2) {
                    Logger.d("AdButtonLayout", "" + listener.owner.adData.id
                            + ", status == DownloadNotifier.TYPE_WAITING");
                    buttonText = listener.owner.getResources().getString(R.string.feed_appad_resume);

                    DownloadDurationTracker.Record adTimingModel = DownloadDurationTracker.getRecord(listener.owner.adData.id);
                    if (adTimingModel != null) {
                        // Folds the elapsed time into the accumulated total and restarts the clock
                        // at now; for example, start 1000, now 4000 and accumulated 2000 give
                        // accumulated 5000 and start 4000.
                        adTimingModel.accumulatedTime += System.currentTimeMillis() - adTimingModel.startTime;
                        adTimingModel.startTime = System.currentTimeMillis();
                        DownloadDurationTracker.saveRecord(adTimingModel, false);
                    }
                } else if (status == 3) {
                    Logger.d("AdButtonLayout", "" + listener.owner.adData.id
                            + ", status == DownloadNotifier.TYPE_COMPLETE");

                    // Stored status 16 is the failure path. It logs download_failed with the total
                    // duration and failure reason, saves the record, and shows the restart label
                    // without progress.
                    if (listener.owner.downloadInfo.status == 16) {
                        DownloadDurationTracker.Record adTimingModel = DownloadDurationTracker.getRecord(listener.owner.adData.id);
                        Logger.d("AdButtonLayout", "" + listener.owner.adData.id + ", download fail");
                        if (adTimingModel != null) {
                            // Total time is the current interval plus earlier accumulated time;
                            // for example, start 4000, now 9000 and accumulated 5000 give 10000
                            // ms.
                            long duration = System.currentTimeMillis() - adTimingModel.startTime + adTimingModel.accumulatedTime;

                            String failReason = DownloadFailureHelper.getFailStatus(listener.owner.context, listener.owner.downloadInfo.id);
                            JSONObject extraJson = new JSONObject();
                            extraJson.put("fail_status", failReason);
                            extraJson.put("log_extra", TextUtils.isEmpty(listener.owner.adData.logExtra) ? "" : listener.owner.adData.logExtra);
                            Logger.d("AdButtonLayout", ""+ listener.owner.adData.id + ", download failed, duration = " + duration + ", failedReason = " + failReason);
                            AppLogHelper.onAdEvent(listener.owner.context, eventName, "download_failed", listener.owner.adData.id, duration, extraJson);
                            
                            DownloadDurationTracker.saveRecord(adTimingModel, true);
                        }
                        
                        buttonText = listener.owner.getResources().getString(R.string.feed_appad_restart);
                        listener.owner.setDownloading(false);
                    } else if (listener.owner.downloadInfo.status == 8) {
                        // If the downloaded APK is installed, the model's own installed label wins
                        // over the default open text; otherwise the action-complete label is
                        // shown.
                        if (PackageUtils.isApkInstalled(listener.owner.context, listener.owner.downloadInfo.fileName)) {
                            buttonText = !StringUtils.isEmpty(listener.owner.adData.installedButtonText)
                                    ? listener.owner.adData.installedButtonText : listener.owner.getResources()
                                    .getString(R.string.feed_appad_open);
                        } else {
                            buttonText = listener.owner.getResources().getString(
                                    R.string.feed_appad_action_complete);
                        }

                        DownloadDurationTracker.Record adTimingModel = DownloadDurationTracker.getRecord(listener.owner.adData.id);
                        if (adTimingModel != null) {
                            long duration = System.currentTimeMillis() - adTimingModel.startTime + adTimingModel.accumulatedTime;
                            Logger.d("AdButtonLayout", "" + listener.owner.adData.id + ", download success, duration = " + duration);
                            DownloadDurationTracker.saveRecord(adTimingModel, true);
                        }
                    } else if (listener.owner.downloadInfo.status == 32) {
                        // Stored status 32 shows the open label and logs install_finish with the
                        // log extra each time such an update arrives.
                        buttonText = listener.owner.getResources().getString(R.string.feed_appad_open);
                        JSONObject extra = new JSONObject();
                        AdLogger.appendCommonParams(extra);
                        try {
                            extra.put("log_extra", TextUtils.isEmpty(listener.owner.adData.logExtra) ? "" : listener.owner.adData.logExtra);
                        } catch (Exception e) {}
                        EventLogger.onEvent(listener.owner.context, eventName, "install_finish", listener.owner.adData.id, 0, extra);
                    }
                }
                
                UIUtils.setText(listener.owner.buttonText, buttonText);

                if (totalBytes > 0) {
                    // Long arithmetic multiplies before dividing, so 300 of 1200 bytes gives
                    // 300*100/1200 = 25; a total of 0 or less gives setProgress(0).
                    int percent = (int) (downloadedBytes * 100 / totalBytes);
                    listener.owner.setProgress(percent);
                } else {
                    listener.owner.setProgress(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
}
