package com.ss.android.article.base.feature.history;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.util.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes watch history on the server: one video by its group id, or all of it. The callback
 * hears the result on the main thread, with RESULT_OK or RESULT_FAIL.
 */
public class HistoryDeleter extends DetailEventUtils {
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = 2;

    private final long groupId;
    private final boolean all;
    private final ResultCallback<Void> callback;

    private HistoryDeleter(long groupId, boolean all, ResultCallback<Void> callback) {
        super("HistoryDeleter");
        this.groupId = groupId;
        this.all = all;
        this.callback = callback;
    }

    /**
     * With all set the group id is not sent and the whole history goes.
     */
    public static void delete(long groupId, boolean all, ResultCallback<Void> callback) {
        new HistoryDeleter(groupId, all, callback).startThread();
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            Map<String, String> params = new HashMap<>();
            if (all) {
                params.put("all", "1");
            } else {
                params.put("group_id", String.valueOf(groupId));
            }
            String response = NetworkUtils2.executePost(-1, ArticleUrls.DEL_WATCH_HISTORY, params);
            success = !StringUtils.isEmpty(response)
                    && "success".equals(new JSONObject(response).optString("message"));
        } catch (Throwable e) {
            // a failed request is reported as failure below
        }
        final int result = success ? RESULT_OK : RESULT_FAIL;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result, null, null);
                }
            });
        }
    }
}
