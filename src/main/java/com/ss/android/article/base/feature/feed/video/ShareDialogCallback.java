/*
 * Handles a feed cell's edit dialog actions. Delete collapses the cell's root height to zero over
 * 200 ms, then hands off to AnimationEndListener. Share opens the video action dialog and logs a
 * share click, and edit reopens publishing for local items.
 */
package com.ss.android.article.base.feature.feed.video;

import android.animation.ValueAnimator;
import com.ss.android.common.event.EventLogger;

import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.ui.HeightAnimationHelper;
import com.ss.android.article.base.ui.UgcEditDialog;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class ShareDialogCallback implements UgcEditDialog.ActionListener {
    final FeedCellHolder holder;

    ShareDialogCallback(FeedCellHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDelete() {
        ValueAnimator va = ValueAnimator.ofInt(holder.root.getHeight(), 0).setDuration(200);
        va.addUpdateListener(new HeightAnimationHelper.HeightUpdateListener(holder.root));
        va.addListener(new HeightAnimationHelper.HeightAnimatorListener(holder.root, new AnimationEndListener(this)));
        va.start();
    }

    @Override
    public void onShare() {
        // The ad id stays 0 when the cell is absent and goes into both the dialog info and the log
        // event.
        long adId = 0L;
        if (holder.cell != null) {
            adId = holder.cell.adId;
        }
        if (holder.videoActionHelper != null) {
            // Feed style 10 picks the homepage mode and 11 the my-video mode; any other style uses
            // the compatible mode. The chosen mode's position also names the logged event.
            VideoActionDialog.DisplayMode displayMode = VideoActionDialog.DisplayMode.COMPATIBLE;
            if (holder.feedStyle == 10) {
                displayMode = VideoActionDialog.DisplayMode.HOMEPAGE_VIDEO;
            } else if (holder.feedStyle == 11){
                displayMode = VideoActionDialog.DisplayMode.MY_VIDEO;
            }
            holder.videoActionHelper.showActionDialog(new ArticleActionInfo(holder.article, adId), displayMode);

            JSONObject logJson = JsonUtils.newJsonObjectFromPairs("position", displayMode.position);
            // Logged only when a helper exists, since this sits inside the same check as the
            // dialog.
            EventLogger.onEvent(holder.context, "share", "click_" + displayMode.position, holder.article.groupId, adId, logJson);
        }
    }

    @Override
    public void onEdit() {
        // Publishing opens again only for a local item (an upload of this device).
        if (holder.article == null || !holder.article.isLocal) {
            return;
        }
        PublishEntryManager.getInstance().openPublish(this.holder.context,this.holder.article.groupId, -1);
    }

}
