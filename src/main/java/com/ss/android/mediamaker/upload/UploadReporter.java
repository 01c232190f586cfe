/*
 * Builds JSON payloads for the upload and post stages and passes them to StatusMonitor under
 * "ugc_video_upload" and "ugc_video_post", with the caller's numeric status as the monitor status;
 * in debug builds they are also logged.
 */
package com.ss.android.mediamaker.upload;

import android.text.TextUtils;

import com.bytedance.article.common.monitor.StatusMonitor;
import com.bytedance.common.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadReporter {

    public static void reportVideoUpload(int status, String videoId, String lastResponse, int errorCode, long offset, long total, int retryTimes) {
        JSONObject object = new JSONObject();
        try {
            object.put("video_id", videoId);
            if (!TextUtils.isEmpty(lastResponse)) {
                // lastResponse is parsed into a nested object. If it is not valid JSON, the
                // exception is swallowed and err_no, progress and retry_count are left out of that
                // report.
                object.put("response", new JSONObject(lastResponse));
            }
            object.put("err_no", errorCode);
            // Sent as text, for example "524288/1048576".
            object.put("progress", offset + "/" + total);
            object.put("retry_count", retryTimes);
        } catch (JSONException ex) {

        }
        StatusMonitor.reportStatus("ugc_video_upload", status, object);
        if (Logger.debug()) {
            Logger.d("ugc_video_upload", object.toString());
        }
    }

    public static void reportVideoPost(int status, long coverTime, long uploadTime, long postTime, int errorCode, boolean resend, long total) {
        JSONObject object = new JSONObject();
        try {
            object.put("cover_networks", coverTime);
            object.put("video_networks", uploadTime);
            object.put("err_no", errorCode);
            object.put("network", postTime);
            object.put("total", total);
            // The boolean is sent as 1 or 0.
            object.put("is_resend", resend ? 1 : 0);
        } catch (JSONException ex) {
            //ignore
        }

        StatusMonitor.reportStatus("ugc_video_post", status, object);
        if (Logger.debug()) {
            Logger.d("ugc_video_post", object.toString());
        }
    }
}
