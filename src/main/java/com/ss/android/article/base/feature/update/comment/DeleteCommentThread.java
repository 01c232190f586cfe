/*
 * Sends a delete request for one id to one of three endpoints chosen by the type and reports the
 * outcome to an optional Handler as message 10001 carrying a DeleteCommentResult. The constructor
 * stores the id, type and retry flag. run builds the URL, posts it, and on a "success" reply hands
 * the response data to collectIds, which copies the affected ids into the result. On any failure
 * it sets resultCode instead, so success and failure share one message code and differ only by
 * resultCode, which is 0 on success.
 */
package com.ss.android.article.base.feature.update.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.newmedia.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCommentThread extends DetailEventUtils {
    private final Context context;
    private long commentId;
    private int commentType;
    private final Handler handler;
    private final boolean retryOnFailure;

    /**
     * commentId and type echo the request, errorName is set only by an "error" reply, and the two
     * id lists are filled only on success.
     */
    public static class DeleteCommentResult {
        public long commentId;
        public List<Long> dongtaiIds = new ArrayList();
        public String errorName;
        public List<Pair<Long, Long>> replyPairs = new ArrayList();
        public int resultCode;
        public int type;
    }

    public DeleteCommentThread(Context ctx, Handler handler, long commentId, int type, boolean retryOnFailure) {
        super("DeleteCommentThread");
        // Keeping the application context means the thread holds no reference to a short-lived
        // caller context; it is only passed to getApiErrorCode.
        this.context = ctx == null ? null : ctx.getApplicationContext();
        this.handler = handler;
        this.commentId = commentId;
        this.commentType = type;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void run() {
        DeleteCommentResult result = new DeleteCommentResult();
        result.commentId = this.commentId;
        result.type = this.commentType;
        UrlBuilder urlBuilder = new UrlBuilder();
        // Only types 5, 6 and 4 have an endpoint; any other type returns here before any request,
        // and no message reaches the handler.
        if (this.commentType == 5) {
            urlBuilder.setUrl(ArticleUrls.DONGTAI_DELETE);
        } else if (this.commentType == 6) {
            urlBuilder.setUrl(ArticleUrls.DONGTAI_COMMENT_DELETE);
        } else if (this.commentType == 4) {
            urlBuilder.setUrl(ArticleUrls.DONGTAI_GROUP_COMMENT_DELETE);
        } else {
            return;
        }
        urlBuilder.addParam("id", this.commentId);
        String url = urlBuilder.getUrl();
        // retryOnFailure true allows two attempts in total, false allows one.
        int retries = this.retryOnFailure ? 2 : 1;
        int i = 0;
        // Each caught error overwrites errorCode, so when all attempts fail with retryable errors
        // the reported code is the last one; for example, with two attempts that both end in
        // retryable errors, i goes 0, 1, 2 and the else branch reports the second error's code.
        int errorCode = 18;
        int resultCode;
        // Only retryable network errors lead to another attempt; any other failure is reported at once.
        while (true) {
            if (i < retries) {
                try {
                    String responseString = NetworkUtils2.executePost(8192, url, urlBuilder.getParams());
                    if (responseString != null && responseString.length() != 0) {
                        JSONObject jsonData = new JSONObject(responseString);
                        // getString throws when "message" is missing, and the catch below maps
                        // that exception through getApiErrorCode like a network error.
                        String message = jsonData.getString("message");
                        if ("success".equals(message)) {
                            JSONObject data = jsonData.optJSONObject("data");
                            collectIds(data, result);
                            if (this.handler != null) {
                                Message handlerMsg = this.handler.obtainMessage(10001);
                                handlerMsg.obj = result;
                                this.handler.sendMessage(handlerMsg);
                            }
                            return;
                        }
                        // An "error" reply gives 18, any other non-success message gives 17, and
                        // an empty or null body also gives 18; none of these is retried.
                        if ("error".equals(message)) {
                            JSONObject errorData = jsonData.optJSONObject("data");
                            if (errorData != null) {
                                result.errorName = errorData.optString("name");
                            }
                            resultCode = 18;
                        } else {
                            resultCode = 17;
                        }
                        Logger.w("snssdk", "update_delete error: " + responseString);
                    } else {
                        resultCode = 18;
                    }
                } catch (Throwable e) {
                    errorCode = TtUtils.getApiErrorCode(this.context, e);
                    if (AdUtils.shouldRetry(errorCode)) {
                        i++;
                        continue;
                    }
                    resultCode = errorCode;
                }
            } else {
                resultCode = errorCode;
            }
            break;
        }
        if (this.handler != null) {
            Message handlerMsg = this.handler.obtainMessage(10001);
            result.resultCode = resultCode;
            handlerMsg.obj = result;
            this.handler.sendMessage(handlerMsg);
        }
    }

    /**
     * Missing keys read as 0 and are skipped. For example, data
     * {"dongtai_id":7,"dongtai_comment_id":9,"reply_dongtai_id":3} gives dongtaiIds [7] and
     * replyPairs [(3, 9)]. A reply pair is added only when both of its ids are positive.
     */
    private void collectIds(JSONObject data, DeleteCommentResult result) {
        if (data != null) {
            try {
                long updateId = data.optLong("dongtai_id", 0);
                if (updateId > 0) {
                    result.dongtaiIds.add(Long.valueOf(updateId));
                }
                long commentId = data.optLong("dongtai_comment_id", 0);
                updateId = data.optLong("reply_dongtai_id", 0);
                if (updateId > 0 && commentId > 0) {
                    result.replyPairs.add(new Pair(Long.valueOf(updateId), Long.valueOf(commentId)));
                }
            } catch (Exception e) {
            }
        }
    }
}
