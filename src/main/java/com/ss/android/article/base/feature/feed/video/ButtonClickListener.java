/*
 * Click handler for two buttons of a feed video cell, chosen by view id. The share button opens
 * the action dialog in feed-share mode and logs a share event. The comment button marks the cell
 * read, records its category as the last one and opens the detail page, asking for comments unless
 * the article bans them.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

import com.ss.android.article.base.feature.action.VideoActionDialog.DisplayMode;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class ButtonClickListener implements View.OnClickListener {
    final FeedVideoViewHolder owner;

    ButtonClickListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.video_follow_pgc_share_btn:
                    // Needs actionHelper and an article on cellRef; otherwise the click opens
                    // nothing and logs nothing.
                    if (owner.actionHelper != null && owner.cellRef != null && owner.cellRef.article != null) {
                        long adId = owner.cellRef.adId;
                        owner.actionHelper.showActionDialog(new ArticleActionInfo(owner.article, adId),
                                DisplayMode.FEED_SHARE);

                        JSONObject jsonObject = JsonUtils.newJsonObjectFromPairs(
                                "position", "list",
                                "section", "list_share"
                        );
                        // log event
                        if (owner.article != null) {
                            EventLogger.onEvent(owner.context, "share",
                                    "click_" + owner.cellRef.category,
                                    owner.article.groupId, 0, jsonObject);
                        }
                    }
                    break;
                case R.id.video_follow_pgc_comment_btn_container:
                    FeedCellHolder.markAsRead(owner.context, owner.cellRef);
                    owner.appData.setLastCategory(owner.cellRef.category);
                    // The second ClickParams flag is true only when the article exists and allows
                    // comments. The first flag is true in both branches, unlike
                    // CommentEntryListener, which passes false for both.
                    if (owner.article != null && !owner.article.banComment) {
                        owner.openDetail(view, new CellEvent.ClickParams(true, true, owner.buildVideoParams()));
                    } else {
                        owner.openDetail(view, new CellEvent.ClickParams(true, false, owner.buildVideoParams()));
                    }
                    owner.logXiangping("video_list_enter_comment");
                    break;
            }
        }
    }
}
