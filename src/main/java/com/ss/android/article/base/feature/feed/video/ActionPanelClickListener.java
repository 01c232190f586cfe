/*
 * Opens the video action panel for a feed cell's article. It builds an offline-video record from
 * the article and the cover's current size, then logs a point_panel event with the display mode's
 * position and the group id. Follow changes made in the panel come back through a UgcPanelCallback
 * that holds this listener.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.util.json.JsonUtils;

class ActionPanelClickListener implements View.OnClickListener{

    final FeedCellHolder holder;
    final VideoActionDialog.DisplayMode displayMode;

    ActionPanelClickListener(FeedCellHolder feedHolder, VideoActionDialog.DisplayMode mode) {
        holder = feedHolder;
        displayMode = mode;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the holder has both an action helper and a bound cell.
        if (holder.videoActionHelper != null && holder.cell != null) {
            OfflineVideoRecord record = new OfflineVideoRecord();
            record.videoId = holder.article.videoId;
            record.title = holder.article.title;
            record.time = holder.article.videoDuration;
            record.width = holder.imageWidth;
            // The height is read from the laid-out cover view, so it is 0 if the view has not been
            // measured yet.
            record.height = holder.leftPic.getHeight();

            ArticleActionInfo info = new ArticleActionInfo(holder.article, holder.cell.adId, record);
            holder.videoActionHelper.showDialog(
                    info,
                    displayMode, null, new UgcPanelCallback(this));

            com.ss.android.common.applog.AppLog.onEvent("point_panel", JsonUtils.newJsonObjectFromPairs( "position", displayMode.position,
                    "group_id", String.valueOf(holder.article.groupId)));
        }
    }
}
