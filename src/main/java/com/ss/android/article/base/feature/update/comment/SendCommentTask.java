/*
 * Sends one update action chosen by request.type (0 to 4) and writes the server's reply back into
 * the same UpdateEvent. run calls sendRequest and then, if a handler was given, posts 1005 on
 * success or 1006 otherwise, with the request as the message object. The second constructor passes
 * no handler, so that task only mutates the request. sendRequest validates the ids for its type,
 * builds the parameters, posts them, and on a "success" reply parses the data into request.comment
 * or request.item.
 */
package com.ss.android.article.base.feature.update.comment;

import android.content.Context;
import android.os.Handler;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.common.DetailEventUtils;

import org.json.JSONObject;

public class SendCommentTask extends DetailEventUtils {
    private Context context;
    private Handler handler;
    private UpdateEvent request;
    /**
     * Up to three attempts, and only retryable network errors use more than one.
     */
    private int retryCount = 3;

    public SendCommentTask(Context ctx, Handler handler, UpdateEvent request) {
        this.context = ctx != null ? ctx.getApplicationContext() : null;
        this.handler = handler;
        this.request = request;
    }

    public SendCommentTask(Context ctx, UpdateEvent request) {
        this(ctx, null, request);
    }

    @Override
    public void run() {
        // 1006 stands unless sendRequest returns true.
        int msgType = 1006;
        if (sendRequest(this.context, this.retryCount, this.request)) {
            msgType = 1005;
        }
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(msgType, this.request));
        }
    }

    // Only network errors 13 and 14 lead to another attempt; any other outcome ends the loop.
    private static boolean sendRequest(Context ctx, int retryCount, UpdateEvent request) {
        boolean success = false;
        int attempt = 0;
        while (attempt < retryCount) {
            // kind is reset to 18 at each attempt and is replaced only by a non-retryable error
            // code, so it stays 18 when retries run out or the reply is not a success.
            request.kind = 18;
            try {
                UrlBuilder urlBuilder = new UrlBuilder();
                String urlString;
                String responseString;
                JSONObject data;
                // A missing id or an unknown type returns false at once, with no request and no
                // retry; run still posts 1006. For example, type 1 with ownerId 0 never reaches
                // the network.
                switch (request.type) {
                    case 0:
                        if (request.ownerId > 0) {
                            urlString = ArticleUrls.DONGTAI_DIGG_ACTION;
                            urlBuilder.addParam("id", request.ownerId);
                            break;
                        }
                        return false;
                    case 1:
                        if (request.ownerId > 0) {
                            urlString = ArticleUrls.DONGTAI_COMMENT_ACTION;
                            urlBuilder.addParam("id", request.ownerId);
                            urlBuilder.addParam("content", request.text);
                            urlBuilder.addParam("reply_comment_id", request.commentId);
                            urlBuilder.addParam("reply_user_id", request.userId);
                            break;
                        }
                        return false;
                    case 2:
                        urlString = ArticleUrls.DONGTAI_PUBLISH;
                        urlBuilder.addParam("content", request.text);
                        // Parameter values come from request fields whose names differ from the
                        // parameter names: count, ordinal, createTime and subtitle for type 2, and
                        // modifyTime for type 3.
                        urlBuilder.addParam("source", request.count);
                        urlBuilder.addParam("forward", request.ordinal);
                        urlBuilder.addParam("forum_id", request.createTime);
                        urlBuilder.addParam("image_uris", request.subtitle);
                        break;
                    case 3:
                        urlString = ArticleUrls.DONGTAI_FORWARD;
                        urlBuilder.addParam("content", request.text);
                        urlBuilder.addParam("dongtai_id", request.modifyTime);
                        break;
                    case 4:
                        if (request.timestamp <= 0) {
                            return false;
                        }
                        urlString = ArticleUrls.DONGTAI_COMMENT_DIGG;
                        urlBuilder.addParam("comment_id", request.timestamp);
                        break;
                    default:
                        return false;
                }
                responseString = NetworkUtils2.executePost(20480, urlString, urlBuilder.getParams());
                // A null response leaves success false and ends the loop without a retry.
                if (responseString != null) {
                    JSONObject jsonData = new JSONObject(responseString);
                    // optString returns "" for a missing message, so that counts as a failure;
                    // only a publish (type 2) keeps the server's tip in summary.
                    if (!jsonData.optString("message").equals("success")) {
                        if (request.type == 2) {
                            request.summary = jsonData.optString("tip");
                        }
                    } else {
                        data = jsonData.optJSONObject("data");
                        // A success reply without a data object still returns false.
                        if (data != null) {
                            switch (request.type) {
                                case 1:
                                    JSONObject jsonObject = data.optJSONObject("comment");
                                    // A comment reply must contain "comment", while forward_item
                                    // is optional.
                                    if (jsonObject == null) {
                                        return false;
                                    }
                                    request.comment = Comment.fromJson(jsonObject);
                                    jsonObject = data.optJSONObject("forward_item");
                                    if (jsonObject != null) {
                                        request.item = UpdateDetail.fromJson(jsonObject);
                                    }
                                    break;
                                case 2:
                                case 3:
                                    // Publish and forward replies are parsed as a whole
                                    // UpdateDetail; types 0 and 4 need only a non-null data
                                    // object.
                                    request.item = UpdateDetail.fromJson(data);
                                    break;
                                default:
                                    break;
                            }
                            success = true;
                        }
                    }
                }
            } catch (Throwable e) {
                int errCode = TtUtils.getApiErrorCode(ctx, e);
                if (errCode == 13 || errCode == 14) {
                    attempt++;
                    continue;
                }
                request.kind = errCode;
            }
            break;
        }
        return success;
    }
}
