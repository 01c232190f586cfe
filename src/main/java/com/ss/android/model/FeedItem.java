/*
 * Base model for feed entries: it holds an item's ids, its type, counters such as digg, bury,
 * like, comment, play and show, and the user's own flags. parseFromJson fills these from a server
 * object, and mergeFrom folds another copy into this one. ItemUpdate carries a partial change in
 * which unset fields hold Integer.MIN_VALUE, and it applies only the fields that are set. buildKey
 * gives the key the item is stored under.
 */
package com.ss.android.model;

import com.ss.android.common.util.json.JsonField;
import com.ss.android.common.util.json.JsonSerializable;

import org.json.JSONObject;

@JsonSerializable
public abstract class FeedItem extends ItemId {

    public FeedItem(ItemType type, long groupId, long itemId, int subType) {
        super(groupId, itemId, subType);
        this.itemType = type;
    }

    public final ItemType itemType;

    public String tag;
    public long behotTime;
    public String shareUrl;
    public int buryCount;
    public int diggCount;
    public int commentCount;
    public boolean sticky;
    public boolean videoUserLike;
    public int videoLikeCount;
    @JsonField(key = "like_count")
    public int likeCount;
    public long playCount;
    public long showCount;
    public long videoUserLikeTime;
    @JsonField(key = "ban_comment")
    public boolean banComment = false;
    public boolean userDigg;
    public boolean userBury;
    @JsonField(key = "user_like")
    public boolean userLike;
    public int position;
    public long updateTime;
    /**
     * The database that keeps the item; null for the app's default one.
     */
    public String dbName;

    public ItemType getItemType() {
        return itemType;
    }

    @Override
    public String buildKey() {
        String tag = this.tag;
        if (tag == null)
            tag = "";
        // Uses itemId when positive, else groupId, and appends the tag, so one item under two tags
        // gets two keys: itemId 0, groupId 42, tag "hot" gives "42hot". Unlike ItemId.buildKey,
        // the key has no i_ or g_ prefix.
        long id = itemId > 0 ? itemId : groupId;
        return id + tag;
    }

    public String getTag() {
        return tag;
    }


    public void parseFromJson(JSONObject obj) {
        tag = obj.optString("tag", "");
        behotTime = obj.optLong("behot_time");
        shareUrl = obj.optString("share_url");
        commentCount = obj.optInt("comment_count");

        diggCount = obj.optInt("digg_count");
        buryCount = obj.optInt("bury_count");
        videoLikeCount = obj.optInt("video_like_count");
        likeCount = obj.optInt("like_count");

        // Missing keys read as 0 or an empty string. The user_* flags arrive as numbers, and any
        // positive value counts as true.
        userDigg = obj.optInt("user_digg") > 0;
        userBury = obj.optInt("user_bury") > 0;
        userLike = obj.optInt("user_like") > 0;
        videoUserLike = obj.optInt("video_user_like") > 0;
        videoUserLikeTime = obj.optInt("video_user_like_time");
    }

    /**
     * Folds pi into this item. Position, hot time and share URL are taken from pi, and the update
     * time keeps the later value. Digg, bury, like, show and play counts keep the larger value,
     * while comment and video like counts are overwritten. A null pi changes nothing.
     */
    protected void mergeFrom(FeedItem pi) {
        if (pi == null)
            return;

        if (pi.updateTime > updateTime) {
            updateTime = pi.updateTime;
        }
        position = pi.position;
        behotTime = pi.behotTime;
        shareUrl = pi.shareUrl;
        // This item's own digg or bury choice wins; pi's choice is adopted only when this item has
        // neither.
        if (!userDigg && !userBury) {
            userDigg = pi.userDigg;
            userBury = pi.userBury;
        }
        if (buryCount < pi.buryCount)
            buryCount = pi.buryCount;
        if (diggCount < pi.diggCount)
            diggCount = pi.diggCount;
        if (userDigg && userBury) {
            //两个状态不能同时为true
            userBury = false;
        }
        // A count is never left at 0 beside the user's own vote: userDigg with diggCount 0 makes
        // diggCount 1, and the same holds for bury and like below.
        if (userDigg && diggCount <= 0) {
            diggCount = 1;
        }
        if (userBury && buryCount <= 0) {
            buryCount = 1;
        }

        // Unlike digg and bury, userLike always follows pi, even back to false.
        userLike = pi.userLike;
        if (likeCount < pi.likeCount)
            likeCount = pi.likeCount;
        if (userLike && likeCount <= 0) {
            likeCount = 1;
        }

        videoLikeCount = pi.videoLikeCount;


        commentCount = pi.commentCount;
        // A merge can only turn sticky and videoUserLike on, never off. The like time is copied
        // only when pi's value is positive.
        if (pi.sticky)
            sticky = pi.sticky;
        if (pi.videoUserLike) {
            videoUserLike = pi.videoUserLike;
            if (pi.videoUserLikeTime > 0) {
                videoUserLikeTime = pi.videoUserLikeTime;
            }
        }

        if (showCount < pi.showCount)
            showCount = pi.showCount;
        if (playCount < pi.playCount)
            playCount = pi.playCount;
    }

    /**
     * Partial update of counters and flags. A field left at Integer.MIN_VALUE means no change; for
     * the flag fields, any positive value means true and zero or less means false.
     */
    public static class ItemUpdate {

        public int diggCount = Integer.MIN_VALUE;
        public int buryCount = Integer.MIN_VALUE;
        public int userDigg = Integer.MIN_VALUE;
        public int userBury = Integer.MIN_VALUE;
        public int commentCount = Integer.MIN_VALUE;
        public int videoUserLike = Integer.MIN_VALUE;
        public int userLike = Integer.MIN_VALUE;
        public int likeCount = Integer.MIN_VALUE;

        public boolean isEmpty() {
            return diggCount == Integer.MIN_VALUE
                    && buryCount == Integer.MIN_VALUE
                    && userDigg == Integer.MIN_VALUE
                    && userBury == Integer.MIN_VALUE
                    && commentCount == Integer.MIN_VALUE
                    && videoUserLike == Integer.MIN_VALUE
                    && userLike == Integer.MIN_VALUE
                    && likeCount == Integer.MIN_VALUE;
        }

        /**
         * Copies each set field onto pi and returns true only if some value actually changed; a
         * null pi or an empty update returns false. Unlike mergeFrom, it neither stops counts from
         * falling nor keeps digg and bury apart.
         */
        public boolean applyTo(FeedItem pi) {
            boolean ret = false;
            if (pi == null || isEmpty())
                return ret;

            if (userLike != Integer.MIN_VALUE) {
                boolean newUserLike = (userLike > 0);
                if (newUserLike != pi.userLike) {
                    pi.userLike = newUserLike;
                    ret = true;
                }
            }
            if (likeCount != Integer.MIN_VALUE && likeCount != pi.likeCount) {
                pi.likeCount = likeCount;
                ret = true;
            }

            if (diggCount != Integer.MIN_VALUE && diggCount != pi.diggCount) {
                pi.diggCount = diggCount;
                ret = true;
            }
            if (buryCount != Integer.MIN_VALUE && buryCount != pi.buryCount) {
                pi.buryCount = buryCount;
                ret = true;
            }
            if (userDigg != Integer.MIN_VALUE) {
                boolean newUserDigg = (userDigg > 0);
                if (newUserDigg != pi.userDigg) {
                    pi.userDigg = newUserDigg;
                    ret = true;
                }
            }
            if (userBury != Integer.MIN_VALUE) {
                boolean newUserBury = (userBury > 0);
                if (newUserBury != pi.userBury) {
                    pi.userBury = newUserBury;
                    ret = true;
                }
            }
            if (commentCount != Integer.MIN_VALUE && commentCount != pi.commentCount) {
                pi.commentCount = commentCount;
                ret = true;
            }
            if (videoUserLike != Integer.MIN_VALUE) {
                boolean newVideoCount = (videoUserLike > 0);
                if (newVideoCount != pi.videoUserLike) {
                    pi.videoUserLike = newVideoCount;
                    ret = true;
                }
            }

            return ret;
        }
    }

}
