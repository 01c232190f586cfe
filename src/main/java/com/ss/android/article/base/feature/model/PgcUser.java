package com.ss.android.article.base.feature.model;

import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.model.CommonUserAuthInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A media account (PGC) that can be followed. Its follow state lives in the shared EntryItem of
 * its id, so every page that shows the account sees the same state.
 */
public class PgcUser implements Serializable {
    public final long id;
    public long mediaId;
    public long userId;
    public String name;
    public String avatarUrl;
    public String desc;
    public String lastTitle;
    public int tipcCount;
    public long fansCount;
    public long followCount;
    public boolean isUserVerified;
    public String verifiedContent;
    public long videoTotalCount;
    public long videoTotalPlayCount;
    public long videoTotalLikeCount;
    public long videoTotalShareCount;
    public CommonUserAuthInfo userAuthInfo;
    /** Not carried along: a copy that arrives (in an intent) takes the shared item of its id again. */
    public transient EntryItem entry;

    public PgcUser(long id) {
        this.id = id;
        this.mediaId = id;
        this.entry = EntryItem.obtain(id);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.entry = EntryItem.obtain(id);
    }

    /** Reads the "media_info" object of an article or a list; null for no object or no id. */
    public static PgcUser extractFromMediaInfoJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        long id = json.optLong("media_id", json.optLong("id"));
        if (id <= 0) {
            return null;
        }
        PgcUser user = new PgcUser(id);
        user.name = json.optString("name");
        user.avatarUrl = json.optString("avatar_url");
        user.desc = json.optString("description");
        user.lastTitle = json.optString("last_title");
        user.tipcCount = json.optInt("tips_count");
        user.fansCount = json.optLong("fans_count");
        user.followCount = json.optLong("follow_count");
        user.userId = json.optLong("user_id");
        user.isUserVerified = json.optBoolean("user_verified");
        user.verifiedContent = json.optString("verified_content");
        user.videoTotalCount = json.optLong("video_total_count");
        user.videoTotalPlayCount = json.optLong("video_total_play_count");
        user.videoTotalLikeCount = json.optLong("video_total_digg_count");
        user.videoTotalShareCount = json.optLong("video_total_share_count");
        JSONObject authJson = json.optJSONObject("user_auth_info");
        if (authJson != null) {
            user.userAuthInfo = CommonUserAuthInfo.extractFromJson(authJson);
        }
        if (json.has("follow") || json.has("subscribed")) {
            user.entry.setSubscribed(json.optBoolean("follow", json.optInt("subscribed") > 0));
        }
        user.entry.mName = user.name;
        user.entry.mIconUrl = user.avatarUrl;
        user.entry.mDescription = user.desc;
        user.entry.setUserId(user.userId);
        return user;
    }

    /** Adds what the "user_info" object of a detail tells about the account's owner. */
    public static void extractFromUserInfoJson(JSONObject json, PgcUser user) {
        if (json == null || user == null) {
            return;
        }
        user.userId = json.optLong("user_id", user.userId);
        if (json.has("follow")) {
            user.entry.setSubscribed(json.optBoolean("follow"));
        }
        if (json.has("user_verified")) {
            user.isUserVerified = json.optBoolean("user_verified");
            user.verifiedContent = json.optString("verified_content", user.verifiedContent);
        }
        if (json.has("follower_count")) {
            user.fansCount = json.optLong("follower_count");
        }
        JSONObject authJson = json.optJSONObject("user_auth_info");
        if (authJson != null) {
            user.userAuthInfo = CommonUserAuthInfo.extractFromJson(authJson);
        }
    }

    public boolean isSubscribed() {
        return entry != null && entry.isSubscribed();
    }

    /** A red dot marks an account with videos the user has not seen yet. */
    public boolean showRedTip() {
        return tipcCount > 0;
    }

    /** Takes the newer copy's fields; the id and the shared entry stay. */
    public void updateField(PgcUser other) {
        if (other == null || other.id != id) {
            return;
        }
        name = other.name;
        avatarUrl = other.avatarUrl;
        desc = other.desc;
        lastTitle = other.lastTitle;
        tipcCount = other.tipcCount;
        fansCount = other.fansCount;
        userAuthInfo = other.userAuthInfo;
        if (other.userId > 0) {
            userId = other.userId;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PgcUser && ((PgcUser) obj).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
