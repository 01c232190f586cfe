/*
 * Profile of one user built from server JSON, on top of the follow relation it inherits. fromJson
 * creates a fresh profile from a full user object, while updateUserInfo merges a few fields into
 * an existing one. The relation parse calls write the shared per-id flags, so parsing a profile
 * also updates the relation seen by every other object for that user. Counts and several numeric
 * fields use -1 to mean the server did not send them.
 */
package com.ss.android.account.user;

import com.ss.android.common.DetailEventUtils;
import com.ss.android.image.model.ImageInfo;

import java.util.List;

import org.json.JSONObject;

public class UserProfile extends FollowAction {

    public String avatarUrl;
    public String name;

    public String description;
    public String platform;
    public String platformScreenName;
    public boolean showSpringFestivalIcon;
    public int newerFlag = -1;
    public String mobileHash;

    public String screenName;

    public String recommendReason;
    public String lastUpdate;
    public long createTime = -1;
    public String springFestivalScheme;
    public List<ImageInfo> badges;

    public UserProfile(long userId) {
        super(userId);
        // A profile built through this constructor has newerFlag 0, whereas fromJson writes -1
        // when is_newer is absent.
        newerFlag = 0;
    }

    /**
     * Null means the server sent no user_verified key, which is kept distinct from false.
     */
    public Boolean userVerified = null;   // 用户认证信息
    public String verifiedContent;   // 用户认证内容
    public String verifiedAgency;   // 用户认证提供机构

    // 存储 user后台返回的类型
    public Boolean specialType = false;

    // Statuses
    public int followingsCount = -1;
    /**
     * As with followingsCount, -1 means the count was not sent, while 0 is a real count.
     */
    public int followersCount = -1;
    public int pgcLikeCount = -1;
    public int entityLikeCount = -1;

    @Override
    public void updateUserInfo(JSONObject obj) {
        // A null object leaves the profile untouched.
        if (obj == null) {
            return;
        }
        // Each key falls back to the current value, so fields missing from obj keep what they had;
        // for example, if only name is present, followersCount stays as it was.
        name = obj.optString("name", name);
        screenName = obj.optString("screen_name", screenName);
        avatarUrl = obj.optString("avatar_url", avatarUrl);
        description = obj.optString("description", description);
        followersCount = obj.optInt("followers_count", followersCount);
        followingsCount = obj.optInt("followings_count", followingsCount);
    }

    public static UserProfile fromJson(JSONObject jInfo) {
        if (jInfo == null) {
            return null;
        }

        // empty user?
        final long userId = jInfo.optLong("user_id", 0);
        // optLong defaults to 0, so a missing, zero or negative user_id returns null instead of a
        // profile.
        if (userId <= 0) {
            return null;
        }

        UserProfile user = new UserProfile(userId);
        user.showSpringFestivalIcon = DetailEventUtils.optBoolean(jInfo, "show_spring_festival_icon", false);
        user.badges = ImageInfo.optImageList(jInfo, "author_badge", true);
        // With no fallback given, optString returns an empty string when the key is absent, unlike
        // the fields below, which default to null.
        user.springFestivalScheme = jInfo.optString("spring_festival_scheme");
        user.createTime = jInfo.optLong("create_time", -1);
        user.name = jInfo.optString("name", null);
        user.screenName = jInfo.optString("screen_name", null);
        user.description = jInfo.optString("description", null);
        user.avatarUrl = jInfo.optString("avatar_url", null);
        // These writes go to the shared flags for this id, so other objects for the same user see
        // the new relation.
        user.parseFollowing(jInfo);
        user.parseFollowed(jInfo);
        // specialType stays false when type is absent and becomes true only when type is 1.
        if (jInfo.has("type")) {
            user.specialType = jInfo.optInt("type") == 1;
        }
        user.lastUpdate = jInfo.optString("last_update", null);
        // When display_info is present, it replaces last_update in the same field.
        if (jInfo.has("display_info")) {
            user.lastUpdate = jInfo.optString("display_info", null);
        }
        if (jInfo.has("user_verified")) {
            user.userVerified = jInfo.optBoolean("user_verified");
        }
        user.verifiedContent = jInfo.optString("verified_content", null);
        user.platform = jInfo.optString("platform", null);
        user.platformScreenName = jInfo.optString("platform_screen_name", null);
        // messageCount takes the reason_type value, or -1 when the key is absent.
        user.messageCount = jInfo.optInt("reason_type", -1);
        user.recommendReason = jInfo.optString("recommend_reason", null);
        user.newerFlag = jInfo.optInt("is_newer", -1);
        user.mobileHash = jInfo.optString("mobile_hash", null);
        user.parseBlocked(jInfo);
        user.parseBlocking(jInfo);
        user.parseMessageUserId(jInfo);
        user.followingsCount = jInfo.optInt("followings_count", -1);
        user.followersCount = jInfo.optInt("followers_count", -1);
        user.pgcLikeCount = jInfo.optInt("pgc_like_count", -1);
        user.entityLikeCount = jInfo.optInt("entity_like_count", -1);
        user.verifiedAgency = jInfo.optString("verified_agency", null);
        return user;
    }

}
