/*
 * Links one VideoAppAd to its download for an ad card that implements AdDownloadListener. Setting
 * the listener runs rebindDownload, which drops the progress registration for the previous
 * download and starts a background QueryDownloadInfoTask for the ad's download URL. On the UI
 * thread, the result is registered for progress and passed to onStatusChanged. Progress then
 * arrives in DownloadStatusListener and is forwarded to onProgressChanged. Lookups, download
 * commands and progress forwarding all stop while no listener is set.
 */
package com.ss.android.article.base.feature.detail2.adbinding;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.task.AsyncTaskRunner;
import com.ss.android.article.base.feature.detail2.ad.card.AdDownloadListener;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.util.AdUtils;

public class AppAdViewHolder {
    public QueryDownloadInfoTask queryTask;
    public boolean registered = false;
    public final DownloadStatusListener downloadListener = new DownloadStatusListener();
    AdDownloadListener listener;
    VideoAppAd adItem;
    protected Context context;
    protected AppData appSettings;
    protected final Resources resources;
    /**
     * Latest known download. It is set when a lookup registers for progress and on each matching
     * progress callback, and startDownload and pauseDownload pass it to the download action.
     */
    public DownloadInfo downloadInfo;

    public AppAdViewHolder(Context ctx, VideoAppAd appAd) {
        this.context = ctx;
        this.appSettings = AppData.getInstance();
        this.resources = context.getResources();
        adItem = appAd;
    }

    public void setListener(AdDownloadListener listener) {
        this.listener = listener;
        rebindDownload();
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Passes action 1 where pauseDownload passes 2. The current download info and the progress
     * listener are passed only when the in-app download manager is allowed.
     */
    public void startDownload() {
        if (adItem != null && listener != null) {
            if (AppData.getInstance().isAllowInsideDownloadManager() ) {
                adItem.handleDownloadAction(context, true, 1, downloadInfo, downloadListener, 5);
            } else {
                adItem.handleDownloadAction(context, true, 1, null, null, 5);
            }
        }
    }

    public void pauseDownload() {
        if (adItem != null && listener != null) {
            if (AppData.getInstance().isAllowInsideDownloadManager() ) {
                adItem.handleDownloadAction(context, true, 2, downloadInfo, downloadListener, 5);
            } else {
                adItem.handleDownloadAction(context, true, 2, null, null, 5);
            }
        }
    }

    public void rebindDownload() {
        if (adItem != null && listener != null) {

            // Unregisters from the download found earlier, so a rebind does not leave two
            // registrations for it.
            if (downloadInfo != null && downloadListener != null) {
                Logger.d("AppAdViewHolder bindAppAd unregisterDownloadListener", "mDownloadShortInfo.id = " + downloadInfo.id + " appName = " + adItem.appName);
                DownloadController
                        .getInstance(context)
                        .unregisterDownloadListener(Long.valueOf(downloadInfo.id), downloadListener);
            }

            // An unfinished earlier lookup is cancelled so that only the newest result is applied,
            // since handleResult checks isCancelled.
            if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
                queryTask.cancel(true);
            }
            queryTask = new QueryDownloadInfoTask();
            AsyncTaskRunner.execute(queryTask, adItem.downloadUrl);

        }
    }


    class QueryDownloadInfoTask extends AsyncTask<String, Void, DownloadInfo> {

        @Override
        protected DownloadInfo doInBackground(String... urls) {
            return queryDownloadInfo(urls);
        }

        @Override
        protected void onPostExecute(DownloadInfo result) {
            handleResult(result);
        }

        /**
         * Returns null without querying when the URL is missing or empty, or when there is no
         * context.
         */
        protected DownloadInfo queryDownloadInfo(String... urls) {
            DownloadInfo info = null;
            if (urls != null && urls.length >= 1 && !TextUtils.isEmpty(urls[0])) {
                if (context != null) {
                    String url = urls[0];
                    info = DownloadManager.getInstance(context).queryDownloadInfo(url);
                }
            }
            return info;
        }

        protected void handleResult(DownloadInfo result) {
            super.onPostExecute(result);
            // The result is dropped if the task was cancelled or the card is detached. It is also
            // dropped if it is null, has an id below 0, or belongs to a whitelisted package.
            if (!isCancelled() && listener != null) {
                boolean inWhiteList = AdUtils
                        .isInWhiteList(context, adItem.whiteList, adItem.packageName);
                if (result != null) {
                    try {
                        if (result.id > -1 && !inWhiteList) {
                            Logger.d("AppAdViewHolder QueryDownloadInfoTask", "result.id = " + result.id + " appName = " + adItem.appName);
                            // Only unfinished downloads are registered for progress and stored,
                            // but the card is told the status of finished ones as well.
                            if (!DownloadManager.getInstance(context).isDownloadFinished(result)) {
                                DownloadController
                                        .getInstance(context)
                                        .registerDownloadListener(Long.valueOf(result.id), downloadListener, String.valueOf(adItem.id), 5, adItem.extraJson);
                                downloadInfo = result;
                            }
                            listener.onStatusChanged(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    class DownloadStatusListener implements DownloadConfig {
        private long downloadId;

        @Override
        public void setDownloadId(long id) {
            this.downloadId = id;
        }

        @Override
        public void onDownloadStatusChanged(
                DownloadInfo info, int status, long currentBytes, long totalBytes,
                long extraData) {
            // Only callbacks for the registered download id are forwarded. The info is stored
            // after the card has been told.
            if (info != null && info.id == downloadId && listener != null) {
                listener.onProgressChanged(info, status, currentBytes, totalBytes);
                downloadInfo = info;
            }
        }
    }

}
