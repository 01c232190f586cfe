/*
 * Handles the feed cell's more button. It logs a point_panel event, fills an offline video record
 * from the article and the cell's size, and opens the action dialog in feed or ad mode with the
 * holder's share callback.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

import com.ss.android.article.base.feature.action.VideoActionDialog.DisplayMode;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class MoreClickListener implements View.OnClickListener {
    final FeedVideoViewHolder owner;

    MoreClickListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Returns without logging when the article or helper is missing, or when a non-ad article
        // has no user info; ads get through without user info.
        if (owner.article == null || owner.actionHelper == null
                || !owner.isAd && owner.article.userInfo == null) {
            return;
        }

        JSONObject jsonObject = JsonUtils.newJsonObjectFromPairs(
                "position", "list",
                "section", "list_more"
        );

        // log event
        EventLogger.onEvent(owner.context, "point_panel",
                "click_" + owner.cellRef.category,
                owner.article.groupId, 0, jsonObject);

        // Any non-zero adId, including a negative one, selects the ad dialog mode.
        DisplayMode displayMode = owner.cellRef.adId == 0l ? DisplayMode.FEED_MORE : DisplayMode.FEED_AD_MORE;

        OfflineVideoRecord videoRecord = new OfflineVideoRecord();
        videoRecord.videoId = owner.article.videoId;
        videoRecord.title = owner.article.title;
        videoRecord.time = owner.article.videoDuration;
        videoRecord.width = owner.imageWidth;
        // This is the root view's current laid-out height, which is 0 before layout.
        videoRecord.height = owner.root.getHeight();

        owner.actionHelper.showDialog(new ArticleActionInfo(owner.article,
                owner.cellRef.adId, videoRecord), displayMode, owner.cellRef.category, owner.shareCallback);
    }
}
