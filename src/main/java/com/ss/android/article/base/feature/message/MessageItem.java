package com.ss.android.article.base.feature.message;

import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;
import com.ss.android.model.CommonUserAuthInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One notice of the message lists: who acted (comment, digg, follow, share ...), on which video,
 * and when. Its binder is chosen by {@link MessageUtils#getItemType}.
 */
public class MessageItem implements MultiTypeAdapter.DataTyped<Integer> {

    public long id;
    public int type;
    /** Seconds since the epoch. */
    public int createTime;
    public String content;
    /** How many users acted; only the first three are in users. */
    public int count;
    public boolean isNew;
    /** Set once the item is tapped, so it loses its highlight. */
    public boolean pending;
    /** Local flags; 1 marks the show event as sent. */
    public int flags;
    public long dongtaiId;
    public long dongtaiCommentId;
    public Group article;
    public final List<User> users = new ArrayList<>();

    @Override
    public Integer getDataType() {
        return MessageUtils.getItemType(this);
    }

    public static MessageItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MessageItem item = new MessageItem();
        item.id = json.optLong("id");
        item.type = json.optInt("type");
        item.createTime = json.optInt("create_time");
        item.content = json.optString("content");
        item.count = json.optInt("count");
        item.isNew = json.optBoolean("is_new");
        item.dongtaiId = json.optLong("dongtai_id");
        item.dongtaiCommentId = json.optLong("dongtai_comment_id");
        item.article = Group.fromJson(json.optJSONObject("group"));
        JSONArray users = json.optJSONArray("users");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                User user = User.fromJson(users.optJSONObject(i));
                if (user != null) {
                    item.users.add(user);
                }
            }
        }
        return item;
    }

    /**
     * A user who acted.
     */
    public static class User {
        public long userId;
        public String name;
        public String avatarUrl;
        public CommonUserAuthInfo authInfo;

        static User fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            User user = new User();
            user.userId = json.optLong("user_id");
            user.name = json.optString("name");
            user.avatarUrl = json.optString("avatar_url");
            user.authInfo = CommonUserAuthInfo.extractFromJson(json.optJSONObject("user_auth_info"));
            return user;
        }
    }

    /**
     * The video the notice is about.
     */
    public static class Group {
        public long groupId;
        public long itemId;
        public int aggrType;
        public String title;
        public String imageUrl;

        static Group fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            Group group = new Group();
            group.groupId = json.optLong("group_id");
            group.itemId = json.optLong("item_id");
            group.aggrType = json.optInt("aggr_type");
            group.title = json.optString("title");
            group.imageUrl = json.optString("image_url");
            return group;
        }
    }
}
