/*
 * Sends one report request and tells the dialog's handler the result. run() builds a JSON body
 * from the item ids, the comma-joined reasons, the ad id and any text, and posts it
 * gzip-compressed to the video report path when a video id is present or to the feedback path
 * otherwise. If a handler is set, it then sends 1034 on an API success or 1035 with an error code
 * in arg1 in every other case.
 */
package com.ss.android.article.base.feature.action.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.model.ItemId;
import com.ss.android.newmedia.ServerUrlConfig;

import org.json.JSONObject;

public class ReportThread extends DetailEventUtils {
    private final Handler handler;
    private final Context appContext;
    private Integer[] reasons;
    private String reportContent;
    private ItemId itemInfo;
    private String html;
    private long adId;
    private String videoId;
    ReportThread(Context context, Handler handler, Integer[] reasons, String reportContent, ItemId itemInfo, String html, long adId, String videoId) {
        // Holds the application context, or null when none is given; it is used only to map a
        // thrown error to a code.
        this.appContext = context != null ? context.getApplicationContext() : null;
        this.handler = handler;
        this.reasons = reasons;
        this.reportContent = reportContent;
        this.itemInfo = itemInfo;
        this.html = html;
        this.adId = adId;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        // Stays at 18 when there is no item or its group id is not positive, so no request is
        // made.
        int errorCode = 18;
        try {
            if (itemInfo != null && itemInfo.groupId > 0) {
                JSONObject object = new JSONObject();
                object.put("group_id", itemInfo.groupId);
                object.put("item_id", itemInfo.itemId);
                object.put("aggr_type", itemInfo.subType);

                object.put("report_type", TextUtils.join(",", reasons));
                object.put("ad_id", adId);
                if (!StringUtils.isEmpty(reportContent)) {
                    object.put("report_content", reportContent);
                }
                // Both dialog submit paths pass an empty html, so this field is left out for them.
                if (!StringUtils.isEmpty(html)) {
                    object.put("html", html);
                }

                String path = ServerUrlConfig.feedbackReportJsonPath;
                if (!StringUtils.isEmpty(videoId)) {
                    object.put("video_id", videoId);
                    path = ServerUrlConfig.videoReportPath;
                }
                String result =
                        NetworkUtils2.executePost(-1, path,
                                object.toString().getBytes(),
                                NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
                // An empty response and one that isApiSuccess rejects both give error code 17.
                if (StringUtils.isEmpty(result)) {
                    errorCode = 17;
                } else {
                    JSONObject rs = new JSONObject(result);
                    if (!isApiSuccess(rs)) {
                        Logger.w("ReportThread", "report error " + result);
                        errorCode = 17;
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(1034);
                        }
                        // Returning here skips the failure message below.
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            // Any exception, including JSON or network errors, is mapped to a code by
            // TtUtils.getApiErrorCode.
            errorCode = TtUtils.getApiErrorCode(appContext, t);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(1035);
            msg.arg1 = errorCode;
            handler.sendMessage(msg);
        }

    }
}
