/*
 * Holds one comment as parsed from a server JSON object. parseFromJson fills the public fields,
 * nests parsed reply comments in replies, derives the display time and a media link, and hands the
 * raw auth info to extractAuthInfo. After parsing, userRelation carries the author's block flags,
 * which isBlockingOrBlocked reads. getQuoteText turns the author name and text into a quote prefix
 * through the static buildQuoteText.
 */
package com.ss.android.action.comment.model;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.user.FollowAction;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.CommonUserAuthInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel {

    public long id;
    public long groupId;
    public long itemId;
    public int aggrType;
    public long createTime;
    public String userName;
    public int isPgcAuthor;
    public String text;
    public String timeText = "";
    public String platformName;
    public String platform;
    public boolean isVerified;
    public String userProfileImageUrl;
    public boolean userVerified;
    public List<ImageInfo> badges;
    public String openUrl;
    public long userId;
    public String userProfileUrl;
    public int replyCount;
    public int diggCount;
    public int buryCount;
    public boolean userDigg;
    public boolean userBury;
    public CommonUserAuthInfo authInfo;
    public FollowAction userRelation;
    public List<CommentModel> replies;

    public String mediaId;
    public String mediaName;
    public String mediaUrl;
    public String mediaInfoJson;
    public String additionalInfo;
    public String expiredPlatform;

    /**
     * the cache date formater
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * False until parseFromJson has created userRelation; after that, true when either block flag
     * read from the JSON is set.
     */
    public boolean isBlockingOrBlocked() {
        return (userRelation != null) && (userRelation.isBlocked() || userRelation.isBlocking());
    }

    public void parseFromJson(JSONObject data) throws JSONException {
        // The id comes from "id" when present, otherwise from "comment_id". With neither key the
        // whole parse fails, which also makes a reply with no id drop out of its parent's list.
        if (data.has("id")) {
            id = data.getLong("id");
        } else if (data.has("comment_id")) {
            id = data.getLong("comment_id");
        } else {
            throw new JSONException("must have comment id");
        }

        groupId = data.optLong("group_id");
        itemId = data.optLong("item_id");
        aggrType = data.optInt("aggr_type");

        createTime = data.optLong("create_time");

        // optString yields an empty string for a missing key, so an absent or empty user_name
        // falls back to screen_name; avatar_url below is picked the same way.
        userName = data.optString("user_name");
        if (StringUtils.isEmpty(userName)) {
            userName = data.optString("screen_name");
        }

        isPgcAuthor = data.optInt("is_pgc_author", 0);

        // Unlike most fields, text is required: getString throws JSONException when it is missing,
        // aborting the parse after the fields above are already set.
        text = data.getString("text");

        userProfileImageUrl = data.optString("user_profile_image_url");
        if (StringUtils.isEmpty(userProfileImageUrl)) {
            userProfileImageUrl = data.optString("avatar_url");
        }
        platform = data.optString("platform");
        userVerified = data.optBoolean("user_verified");
        userId = data.optLong("user_id");
        userProfileUrl = data.optString("user_profile_url");
        replyCount = data.optInt("reply_count");

        diggCount = data.optInt("digg_count");
        buryCount = data.optInt("bury_count");
        openUrl = data.optString("open_url");

        userDigg  = data.optInt("user_digg") > 0;
        userBury = data.optInt("user_bury") > 0;

        additionalInfo = data.optString("additional_info");

        // SimpleDateFormat is not thread-safe and dateFormat is one shared static instance, so
        // formatting is serialized on it. createTime is in seconds, so 1000 becomes Date(1000000),
        // formatted as MM-dd HH:mm in the default time zone.
        synchronized (dateFormat) {
            timeText = dateFormat.format(new Date(createTime * 1000));
        }

        // A fresh FollowAction is made on every parse, and its block flags are set only when the
        // keys are present.
        userRelation = new FollowAction(userId);

        if (data.has("is_blocked")) {
            userRelation.setBlocked(DetailEventUtils.optBoolean(data, "is_blocked",
                    false));
        }
        if (data.has("is_blocking")) {
            userRelation.setBlocking(DetailEventUtils.optBoolean(data, "is_blocking",
                    false));
        }

        if (data.has("reply_list")) {
            JSONArray array = data.optJSONArray("reply_list");
            if (array != null) {
                int n = array.length();
                replies = new ArrayList<CommentModel>(n);
                // Each reply is parsed recursively into its own CommentModel. One that throws
                // JSONException is logged and skipped, so replies may hold fewer entries than
                // reply_list.
                for (int i = 0; i < n; i++) {
                    JSONObject reply = array.optJSONObject(i);
                    CommentModel model = new CommentModel();
                    try {
                        model.parseFromJson(reply);
                        replies.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        JSONObject mediaInfo = data.optJSONObject("media_info");
        if (mediaInfo != null) {
            // The whole media_info object is kept as a string, and mediaUrl is built only when
            // media_id is non-empty; otherwise it stays null.
            mediaInfoJson = mediaInfo.toString();
            mediaName = mediaInfo.optString("name");
            mediaId = mediaInfo.optString("media_id");
            if (!StringUtils.isEmpty(mediaId)) {
                mediaUrl = "http://www.news.example/m" + mediaId + "/";
            }
        }

        badges = ImageInfo.optImageList(data, "author_badge", true);

        extractAuthInfo(data, this);
    }

    /**
     * user_auth_info is read as a string and parsed again, so a nested object and a JSON-encoded
     * string both work. Malformed content is logged and leaves authInfo unchanged. Returns the
     * model passed in, also when either argument is null.
     */
    public static CommentModel extractAuthInfo(JSONObject result, CommentModel commentModel) {
        if (result != null && commentModel != null) {
            if (result.has("user_auth_info")) {
                try {
                    String userAuthInfoStr = result.optString("user_auth_info", "");
                    JSONObject userAuthInfoJson = new JSONObject(userAuthInfoStr);
                    commentModel.authInfo = CommonUserAuthInfo.extractFromJson(userAuthInfoJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return commentModel;
    }

    public String getQuoteText(AccountManager accountManager) {
        return buildQuoteText(accountManager, userName, text);
    }

    // builds " // @userName: text", or an empty string when both are empty
    public static String buildQuoteText(AccountManager accountManager, String userName, String text) {
        // With only text "hi" set the result is " // hi"; with userName "ann" and text "hi" it is
        // " // @ann: hi".
        String quoteText = "";
        if (!StringUtils.isEmpty(userName) || !StringUtils.isEmpty(text)) {
            StringBuilder sb = new StringBuilder(" ");
            sb.append("// ");
            if (!StringUtils.isEmpty(userName)) {
                sb.append("@").append(userName).append(": ");
            }
            if (!StringUtils.isEmpty(text)) {
                sb.append(text);
            }
            quoteText = sb.toString();
        }
        return quoteText;
    }

}
