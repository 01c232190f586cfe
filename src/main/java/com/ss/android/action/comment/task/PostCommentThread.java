/*
 * Posts a new comment or reply for a feed item and reports the outcome through a Handler. The
 * constructor and setters collect the request values, and run builds form parameters from them and
 * from feedItem and posts them. The response becomes either message 1009, carrying a parsed
 * CommentModel, or message 1010, carrying an error code. The setters must be called before run,
 * since run reads the fields only once.
 */
package com.ss.android.action.comment.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.http.legacy.NameValuePair;
import com.ss.android.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostCommentThread extends DetailEventUtils {

    final Context context;
    final Handler handler;
    final String platform;
    final String text;
    final boolean isComment;
    final String action;
    final int position;
    final FeedItem feedItem;
    final long adId;
    /**
     * forumId is always sent, even as 0, while adId and dongtaiCommentId are sent only when
     * positive. The -1 for readPct and staytimeMs marks them unset, and each is sent only when
     * above -1.
     */
    long forumId = 0L;
    long dongtaiCommentId;
    int readPct = -1;
    long staytimeMs = -1;
    final long replyToCommentId;
    private boolean forwardFlag;

    public PostCommentThread(Context context, Handler handler, List<String> platforms, String text,
                             FeedItem feedItem, long adId, String action, boolean isComment,
                             int position, long replyToCommentId) {
        this.handler = handler;
        // Only the application context is kept, so a pending post does not hold on to the caller's
        // Context.
        this.context = context.getApplicationContext();
        platform = joinPlatforms(platforms);
        this.action = action;
        this.text = text;
        this.isComment = isComment;
        this.position = position;
        this.replyToCommentId = replyToCommentId;
        this.feedItem = feedItem;
        this.adId = adId;
    }

    /**
     * Joins with commas, e.g. ["a", "b"] gives "a,b". A null or empty list gives "", which makes
     * run omit the platform parameter.
     */
    private static String joinPlatforms(List<String> platforms) {
        StringBuilder sb = new StringBuilder();
        if (platforms != null) {
            boolean first = true;
            for (String p : platforms) {
                if (!first) {
                    sb.append(",");
                }
                sb.append(p);
                first = false;
            }
        }
        return sb.toString();
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void setReadPct(int readPct, long staytime) {
        this.readPct = readPct;
        staytimeMs = staytime;
    }

    public void setDongtaiCommentId(long dongtaiCommentId) {
        this.dongtaiCommentId = dongtaiCommentId;
    }

    public void setForward(boolean forwardFlag) {
        this.forwardFlag = forwardFlag;
    }

    public void run() {
        // feedItem must be non-null, since its group id, item id, sub type and tag are read
        // unconditionally.
        String postUrl = AccountManager.POST_MESSAGE_URL;
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        if (!StringUtils.isEmpty(platform)) {
            list.add(new NameValuePair("platform", platform));
        }
        list.add(new NameValuePair("group_id", String.valueOf(feedItem.groupId)));
        list.add(new NameValuePair("item_id", String.valueOf(feedItem.itemId)));
        list.add(new NameValuePair("aggr_type", String.valueOf(feedItem.subType)));
        list.add(new NameValuePair("forum_id", String.valueOf(forumId)));
        if (adId > 0){
            list.add(new NameValuePair("ad_id", String.valueOf(adId)));
        }
        String tag = feedItem.tag;
        if (!StringUtils.isEmpty(tag)) {
            list.add(new NameValuePair("tag", tag));
        }
        if (!StringUtils.isEmpty(text)) {
            list.add(new NameValuePair("text", text));
        }
        if (isComment) {
            list.add(new NameValuePair("is_comment", "0"));
        } else {
            list.add(new NameValuePair("is_comment", "1"));
        }
        if (dongtaiCommentId > 0) {
            list.add(new NameValuePair("dongtai_comment_id", String.valueOf(dongtaiCommentId)));
        }
        if (!StringUtils.isEmpty(action)) {
            list.add(new NameValuePair("action", action));
        }
        if (replyToCommentId > 0) {
            list.add(new NameValuePair("reply_to_comment_id", String.valueOf(replyToCommentId)));
        }
        if (readPct > -1) {
            list.add(new NameValuePair("read_pct", String.valueOf(readPct)));
        }
        if (staytimeMs > -1) {
            list.add(new NameValuePair("staytime_ms", String.valueOf(staytimeMs)));
        }
        if (forwardFlag) {
            list.add(new NameValuePair("zz", String.valueOf(1)));
        }

        // 18 is the code reported when the response is empty or its message is neither "error" nor
        // "success". An exception replaces it with the code TtUtils derives from that exception.
        int error = 18;
        try {
            String text = NetworkUtils2.executePost(1024, postUrl, list);
            if (text != null && text.length() != 0) {
                JSONObject object = new JSONObject(text);
                // getString throws when message is missing; like any parse failure, this lands in
                // the catch and ends as message 1010.
                String message = object.getString("message");
                // This is null when the key is absent, so a non-null value means the server named
                // an expired platform.
                String expiredPlatform = object.optString("expired_platform", null);
                if ("error".equals(message)) {
                    JSONObject data = object.getJSONObject("data");
                    String name = data.optString("name");
                    // A session_expired error gives 108 when an expired platform is named and 105
                    // otherwise; any other error name keeps 18 and is only logged. This message
                    // also carries expiredPlatform as obj, possibly null.
                    if ("session_expired".equals(name)) {
                        if(expiredPlatform != null) {
                            error = 108;
                        } else {
                            error = 105;
                        }
                    } else {
                        Logger.e("snssdk", "post_message error: " + text);
                    }
                    Message msg = handler.obtainMessage(1010);
                    msg.arg1 = error;
                    msg.arg2 = position;
                    msg.obj = expiredPlatform;
                    handler.sendMessage(msg);
                    return;
                } else if ("success".equals(message)) {
                    JSONObject data = object.getJSONObject("data");
                    CommentModel comment = new CommentModel();
                    // parseFromJson throws if data lacks an id or text, sending the flow to the
                    // generic 1010 message instead.
                    comment.parseFromJson(data);
                    // A missing or zero group id in the response falls back to the feed item's, so
                    // the comment still carries the group it was posted on.
                    if(!(comment.groupId > 0)) {
                        comment.groupId = feedItem.groupId;
                    }
                    comment.platformName = feedItem.buildKey();
                    Message msg = handler.obtainMessage(1009, comment);
                    // On success arg1 is 108 only when a platform expired; otherwise it keeps
                    // Message's default of 0.
                    if(expiredPlatform != null) {
                        comment.expiredPlatform = expiredPlatform;
                        msg.arg1 = 108;
                    }
                    msg.arg2 = position;
                    handler.sendMessage(msg);
                    return;
                } else {
                    Logger.e("snssdk", "post_message fail: " + text);
                }
            }
        } catch (Throwable e) {
            error = TtUtils.getApiErrorCode(context, e);
        }
        // Reached on an empty response, an unrecognized message or any exception; the error and
        // success branches return before this.
        Message msg = handler.obtainMessage(1010);
        msg.arg1 = error;
        msg.arg2 = position;
        handler.sendMessage(msg);
    }

}
