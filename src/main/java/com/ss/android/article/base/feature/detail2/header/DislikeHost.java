/*
 * Opens the more menu for one related video row when its more button is tapped. The row's video
 * id, title and duration are copied into an offline video record. The row's action helper then
 * shows the dialog in related-more mode with the row's category name and a DislikeMenuListener
 * built around this listener.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.view.View;

import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.json.JsonUtils;

class DislikeHost implements View.OnClickListener {
    final SofaHost holder;

    DislikeHost(SofaHost holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        VideoActionDialog.DisplayMode displayMode = VideoActionDialog.DisplayMode.RELATED_MORE;
        if (holder.actionHelper != null) {
            OfflineVideoRecord offlineVideoRecord = new OfflineVideoRecord();
            offlineVideoRecord.videoId = holder.article.videoId;
            offlineVideoRecord.title = holder.article.title;
            offlineVideoRecord.time = holder.article.videoDuration;
            holder.actionHelper.showDialog(new ArticleActionInfo(holder.article, 0L, offlineVideoRecord),
                    displayMode, holder.categoryName, new DislikeMenuListener(this));
        }
        // This event is logged even when there is no action helper and no dialog was shown. Its
        // position comes from the display mode.
        AppLog.onEvent("point_panel", JsonUtils.newJsonObjectFromPairs(
                "position", displayMode.position,
                "group_id", String.valueOf(holder.article.groupId)));
    }
}
