/*
 * Turns download status changes into analytics events. reportDownloadEvent looks up the extra
 * string stored with a download and reads the ad id, source type and optional log extra from it.
 * It picks the event name from the source and the label from the status, then sends them through
 * EventLogger. onAppInstalled hands the installed package to an AppInstalledTask, which finds the
 * matching download and calls back into reportDownloadEvent with status 4.
 */
package com.ss.android.article.base.feature.download;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskRunner;
import com.ss.android.common.event.EventLogger;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadEventHandler;
import com.ss.android.newmedia.appbase.AdLogger;

import org.json.JSONObject;

/**
 * 下载事件的统计
 */
public class DownloadEventReporter implements DownloadEventHandler {

    /**
     * Application context of the one passed in; the constructor throws on a null context.
     */
    private Context mContext;

    public DownloadEventReporter(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onAppInstalled(Context context, String packageName) {
        if (Logger.debug()) {
            Logger.d("launcher_ad", "DownloadReceiver packageName = " + packageName);
        }
        // The download lookup runs in the task's doInBackground, off the calling thread.
        AsyncTaskRunner.execute(new AppInstalledTask(this, context, packageName), new Void[0]);
    }

    /**
     * Maps a status to a label: 1 download finish, 2 click open, 3 click install, 4 install
     * finish. Detail pages get a _detail suffix, except status 4, which uses install_finish both
     * ways. Any other status gives an empty label, which reportDownloadEvent treats as nothing to
     * send.
     */
    private String getEventLabel(int status, boolean isDetail) {
        String label = "";
        switch (status) {
            case 1:
                label = isDetail ? "download_finish_detail" : "download_finish";
                break;
            case 2:
                label = isDetail ? "click_open_detail" : "click_open";
                break;
            case 3:
                label = isDetail ? "click_install_detail" : "click_install";
                break;
            case 4:
                label = isDetail ? "install_finish" : "install_finish";
                break;
        }
        return label;
    }

    @Override
    public void reportDownloadEvent(long downloadId, int status) {
        Context context = mContext;
        if (context != null) {
            try {
                String value = DownloadController.getInstance(context).getDownloadExtra(downloadId);
                if (!StringUtils.isEmpty(value)) {
                    // fields: ad id, source type, optional log extra
                    String[] values = value.split("##");
                    // Example: an extra of 123##1##abc gives ad id 123, source 1 and log_extra
                    // abc; with only 123, no source branch runs and nothing is sent.
                    String adId = values[0];
                    String eventName = null;
                    String label = "";
                    long duration = 0;

                    JSONObject materialObject = new JSONObject();
                    if (values.length > 2) {
                        String logExta = values[2];
                        if (TextUtils.isEmpty(logExta)) {
                            logExta = "";
                        }
                        // log_extra is added only when the extra has a third field; an empty one
                        // is sent as an empty string.
                        materialObject.put("log_extra", logExta);
                    }
                    AdLogger.appendCommonParams(materialObject);

                    if (values.length > 1) {
                        // A non-numeric source throws and the catch drops the event; an unlisted
                        // source leaves the label empty, so nothing is sent.
                        switch(Integer.parseInt(values[1])) {
                            case 2:
                                eventName = "detail_download_ad";
                                label = getEventLabel(status, true);
                                break;
                            case 1:
                                eventName = "feed_download_ad";
                                label = getEventLabel(status, false);
                                break;
                            case 4:
                                eventName = "wap";
                                label = getEventLabel(status, false);
                                break;
                            case 3:
                                eventName = "comment_download_ad";
                                label = getEventLabel(status, false);
                                break;
                            case 7:
                                eventName = "feed_download_ad";
                                // Source 7 reports only status 1. It first sends download_success
                                // with a duration from the stored record, computed as now minus
                                // startTime plus spendTime. For example, startTime 1,000,000, now
                                // 1,060,000 and spendTime 5,000 give 65,000; without a record the
                                // duration is 0. The label then becomes download_finish, so a
                                // second event follows below with duration 0.
                                if (status == 1) {
                                    AppDownloadInfoManager.AppDownloadInfo downloadInfo = AppDownloadInfoManager.getDownloadInfo(Long.parseLong(adId));
                                    if(downloadInfo != null){
                                        long clickDownloadTime = downloadInfo.startTime;
                                        long currentTime = System.currentTimeMillis();
                                        duration = currentTime - clickDownloadTime + downloadInfo.spendTime;
                                    }
                                    label = getEventLabel(status, false);
                                    EventLogger.onEvent(context, eventName, "download_success", Long.parseLong(adId), duration, materialObject);
                                    Logger.d("111222", "eventName = " + eventName + ", label = download_success, duration = " + duration);
                                }
                                break;
                        }
                    }
                    // An empty label means the status or source had no mapping, and no event is
                    // logged.
                    if (!StringUtils.isEmpty(label)) {
                        EventLogger.onEvent(context, eventName, label, Long.parseLong(adId), 0L, materialObject);
                        Logger.d("111222", "eventName = " + eventName + ", label = " + label);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
