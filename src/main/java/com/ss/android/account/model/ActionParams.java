package com.ss.android.account.model;

import com.ss.android.account.user.PlatformAccount;
import com.ss.android.model.FeedItem;

import java.util.List;

/**
 * One item action (digg, bury, repin...) on its way to the server, and what the server answered:
 * the item's new counts, or why it failed.
 */
public class ActionParams {
    public final String action;
    public final long timestamp;
    public final FeedItem item;
    public final List<PlatformAccount> platforms;
    public long adId;

    /** In a batch of actions (message 1033), this action's own result: 1005 taken, 1006 failed. */
    public int status;
    public int errorCode;
    /** 18 for a failure, 105 for an expired session, 108 for a platform that must be bound again. */
    public int tipCode;
    /** Whether the server took the action. */
    public boolean parsed;
    public boolean active;
    public String existingAction;
    public String expiredPlatform;

    public int diggCount = -1;
    public int buryCount = -1;
    public int repinCount = -1;
    public int commentCount = -1;
    public int likeCount = -1;

    public ActionParams(String action, long timestamp, FeedItem item, List<PlatformAccount> platforms) {
        this.action = action;
        this.timestamp = timestamp;
        this.item = item;
        this.platforms = platforms;
    }
}
