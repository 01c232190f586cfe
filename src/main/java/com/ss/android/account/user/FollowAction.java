/*
 * Tracks the follow and block relation between the current user and one other user, parsed from
 * server JSON. The relation flags live in a FollowFlags object taken from a static cache keyed by
 * user id, so every FollowAction or subclass built for the same id reads and writes the same
 * flags. Each parse method changes its flag only when its key is present and otherwise leaves the
 * shared value alone; parseJson runs them all in turn. Fields such as reason, isLoading and the
 * message counters belong to each object separately.
 */
package com.ss.android.account.user;

import com.bytedance.common.utility.collection.CacheMap;
import com.ss.android.common.DetailEventUtils;

import org.json.JSONObject;

public class FollowAction {

    /**
     * Id of the other user; it is also the cache key for the shared relation flags.
     */
    public final long userId;
    /**
     * Decimal text of userId; for example 42 gives "42", and a negative id gives no digits.
     */
    private final String userIdText;

    public boolean initialized = false;
    /**
     * Why the user follows, sent along with a follow request.
     */
    public int reason;
    /**
     * Set while a follow or block request for this user runs.
     */
    public boolean isLoading;

    /**
     * Relation flags for one user id, shared through the cache by every object created for that
     * id.
     */
    public static class FollowFlags {
        final long userId;
        boolean followed;
        boolean following;
        boolean blocked;
        boolean blocking;
        boolean friend;
        /**
         * Maps each user id to its single flags object; getOrCreate is the only method here that
         * adds entries.
         */
        protected static CacheMap<Long, FollowFlags> cache = new CacheMap<>();

        /**
         * Synchronized on the class, so two threads asking for the same new id cannot each create
         * and store a separate object.
         */
        public static synchronized FollowFlags getOrCreate(long userId) {
            FollowFlags user = cache.get(Long.valueOf(userId));
            if (user == null) {
                user = new FollowFlags(userId);
                cache.put(Long.valueOf(userId), user);
            }
            return user;
        }

        /**
         * Private, so instances come only from getOrCreate.
         */
        private FollowFlags(long userId) {
            this.userId = userId;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        public boolean isFollowing() {
            return following;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public void setBlocking(boolean blocking) {
            this.blocking = blocking;
        }

        public boolean isBlocking() {
            return blocking;
        }

        public void setBlocked(boolean blocked) {
            this.blocked = blocked;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public void setFriend(boolean friend) {
            this.friend = friend;
        }

        public boolean isFriend() {
            return friend;
        }
    }

    public FollowAction(long userId) {
        this.userId = userId;
        this.userIdText = userId >= 0 ? String.valueOf(userId) : "";
        this.initialized = false;
        // Two FollowAction objects for id 42 get the same flags, so setFollowing(true) on one
        // makes isFollowing() return true on the other.
        this.relation = FollowFlags.getOrCreate(userId);
    }

    protected final FollowFlags relation;

    public void parseFollowing(JSONObject obj) {
        // An absent key leaves the shared flag unchanged instead of resetting it to false.
        if (obj != null && obj.has("is_following")) {
            this.setFollowing(DetailEventUtils.optBoolean(obj, "is_following", false));
        }
    }

    public void setFollowing(boolean following) {
        this.relation.setFollowing(following);
    }

    public boolean isFollowing() {
        return this.relation.isFollowing();
    }

    public void parseFollowed(JSONObject obj) {
        if (obj != null && obj.has("is_followed")) {
            this.setFollowed(DetailEventUtils.optBoolean(obj, "is_followed", false));
        }
    }

    public void setFollowed(boolean followed) {
        this.relation.setFollowed(followed);
    }

    public void parseBlocking(JSONObject obj) {
        if (obj != null && obj.has("is_blocking")) {
            setBlocking(DetailEventUtils.optBoolean(obj, "is_blocking", false));
        }
    }

    public void setBlocking(boolean blocking) {
        relation.setBlocking(blocking);
    }

    public boolean isBlocking() {
        return relation.isBlocking();
    }

    public void parseBlocked(JSONObject obj) {
        if (obj != null && obj.has("is_blocked")) {
            setBlocked(DetailEventUtils.optBoolean(obj, "is_blocked", false));
        }
    }

    public void setBlocked(boolean blocked) {
        relation.setBlocked(blocked);
    }

    public boolean isBlocked() {
        return relation.isBlocked();
    }

    /**
     * True when either side has blocked the other.
     */
    public boolean isBlockedEither() {
        return (relation.isBlocked() || relation.isBlocking());
    }

    /**
     * Takes over the relation a follow request answered with.
     */
    public void updateFollowInfo(JSONObject obj) {
        // parseJson returns false for null and its result is dropped here, so a null object
        // changes nothing.
        parseJson(obj);
    }

    /**
     * Takes over the profile a follow request answered with; a bare relation keeps none.
     */
    public void updateUserInfo(JSONObject obj) {
    }

    /**
     * Stays 0 until parseMessageUserId finds the message_user_id key.
     */
    public long messageUserId = 0;
    /**
     * Nothing in this class sets it; UserProfile.fromJson fills it.
     */
    public int messageCount = 0;

    public void parseMessageUserId(JSONObject obj) {
        if (obj != null && obj.has("message_user_id")) {
            // optLong yields 0 when the value is not a number.
            messageUserId = obj.optLong("message_user_id");
        }
    }

    /**
     * Returns false only for a null object and true otherwise, even when no known key is present.
     * The order of the calls does not matter because each parse writes a different flag.
     */
    public boolean parseJson(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        parseFollowed(obj);
        parseBlocking(obj);
        parseFollowing(obj);
        parseBlocked(obj);
        parseMessageUserId(obj);
        return true;
    }

}
