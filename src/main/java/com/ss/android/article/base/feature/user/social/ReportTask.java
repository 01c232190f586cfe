/*
 * Background task that posts a user report to feedbackReportUserPath and reports the outcome to a
 * Handler: 1034 on API success, or 1035 with an error code in arg1. Callers set the optional ids
 * on the public fields before running it. Only positive ids are sent, and without a positive
 * userId no request is made at all.
 */
package com.ss.android.article.base.feature.user.social;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.http.legacy.NameValuePair;
import com.ss.android.newmedia.ServerUrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportTask extends DetailEventUtils {
    private final Context context;
    private final Handler handler;
    private String content;
    private Integer[] reportTypes;
    public long commentId;
    public long groupId;
    public long postId;
    public long updateId;
    private long userId;

    public ReportTask(Context ctx, Handler handler, Integer[] reportTypes, String content, long userId) {
        // Only the application context is kept, so the task does not hold the caller's Activity; a
        // null ctx stays null.
        this.context = ctx != null ? ctx.getApplicationContext() : null;
        this.handler = handler;
        this.reportTypes = reportTypes;
        this.content = content;
        this.userId = userId;
    }

    @Override
    public void run() {
        // 17 stays the result when the response is empty or the API reports failure; 18 means no
        // positive userId; any thrown error is mapped by TtUtils.
        int errorCode = 17;
        try {
            List<NameValuePair> params = new ArrayList();
            if (this.userId > 0) {
                params.add(new NameValuePair("user_id", String.valueOf(this.userId)));
                if (this.groupId > 0) {
                    params.add(new NameValuePair("group_id", String.valueOf(this.groupId)));
                }
                if (this.commentId > 0) {
                    params.add(new NameValuePair("comment_id", String.valueOf(this.commentId)));
                }
                if (this.updateId > 0) {
                    params.add(new NameValuePair("update_id", String.valueOf(this.updateId)));
                }
                if (this.postId > 0) {
                    params.add(new NameValuePair("post_id", String.valueOf(this.postId)));
                }
                // Report types are joined with commas, so {1, 3} is sent as "1,3".
                params.add(new NameValuePair("report_type", TextUtils.join(",", this.reportTypes)));
                if (!StringUtils.isEmpty(this.content)) {
                    params.add(new NameValuePair("content", this.content));
                }
                String response = NetworkUtils.postData(-1, ServerUrlConfig.feedbackReportUserPath, params);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject object = new JSONObject(response);
                    if (isApiSuccess(object)) {
                        // With a null handler, success falls through to the final block, which
                        // also sends nothing.
                        if (this.handler != null) {
                            this.handler.sendEmptyMessage(1034);
                            // success: no failure message follows
                            return;
                        }
                    } else {
                        Logger.w("ReportThread", "report error " + response);
                    }
                }
            } else {
                errorCode = 18;
            }
        } catch (Throwable e) {
            errorCode = TtUtils.getApiErrorCode(this.context, e);
        }
        // Reached on every failure path, carrying whichever code was set above.
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(1035);
            msg.arg1 = errorCode;
            this.handler.sendMessage(msg);
        }
    }
}
