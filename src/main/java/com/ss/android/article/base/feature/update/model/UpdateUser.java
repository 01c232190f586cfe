/*
 * Holds a user shown in updates, on top of the follow state in FollowAction. parseJson runs the
 * base parse first and then reads a display name, badges, avatar, description, verification and
 * role. It merges the is_friend flag into the relation and parses auth info last. fromJson takes
 * the id from "user_id" or else "id", and can be told to reject negative ids.
 */
package com.ss.android.article.base.feature.update.model;

import com.ss.android.account.user.FollowAction;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.CommonUserAuthInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态里的用户信息
 */
public class UpdateUser extends FollowAction {
    public String screenName;
    private int role;
    public String description;
    public String avatarUrl;
    public boolean verified;
    public CommonUserAuthInfo authInfo;
    private List<ImageInfo> authorBadges;

    public UpdateUser(long uid) {
        super(uid);
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        // Name keys are tried in order: screen_name, then name, then user_name. When none is
        // present, screenName keeps its earlier value.
        if (jsonObject.has("screen_name")) {
            screenName = jsonObject.optString("screen_name");
        } else if (jsonObject.has("name")) {
            screenName = jsonObject.optString("name");
        } else if (jsonObject.has("user_name")) {
            screenName = jsonObject.optString("user_name");
        }
        authorBadges = ImageInfo.optImageList(jsonObject, "author_badge", true);
        avatarUrl = jsonObject.optString("avatar_url");

        this.description = jsonObject.optString("description");
        this.verified = DetailEventUtils.optBoolean(jsonObject, "user_verified", false);

        this.role = jsonObject.optInt("role");

        // relation comes from the base class and may be null. The friend flag is OR-ed, so a true
        // value is never cleared by a later parse.
        if (relation != null) {
            relation.setFriend(relation.isFriend() || jsonObject.optInt("is_friend") == 1);
        }
        parseAuthInfo(jsonObject, this);
        return true;
    }

    /**
     * The value is read as text and parsed into its own JSONObject. On JSONException the trace is
     * printed and authInfo keeps its earlier value. Null input or a missing key returns the user
     * unchanged.
     */
    public static UpdateUser parseAuthInfo(JSONObject json, UpdateUser user) {
        if (json == null || user == null) {
            return user;
        }

        if (!json.has("user_auth_info")) {
            return user;
        }

        try {
            String authInfoStr = json.optString("user_auth_info", "");
            JSONObject infoJson = new JSONObject(authInfoStr);
            user.authInfo = CommonUserAuthInfo.extractFromJson(infoJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * "user_id" takes priority over "id". For example, {"id":7} gives 7, and neither key gives 0.
     * With rigidNegative true, negative ids return null; with it false, every id is accepted.
     */
    public static UpdateUser fromJson(JSONObject jsonObject, boolean rigidNegative) {
        if (jsonObject != null) {
            long userId = jsonObject.optLong("user_id");
            if (jsonObject.has("user_id")) {
                userId = jsonObject.optLong("user_id");
            } else if (jsonObject.has("id")) {
                userId = jsonObject.optLong("id");
            }
            if (!rigidNegative || userId >= 0) {
                UpdateUser user = new UpdateUser(userId);
                if (user.parseJson(jsonObject)) {
                    return user;
                }
            }
        }

        return null;
    }
}
