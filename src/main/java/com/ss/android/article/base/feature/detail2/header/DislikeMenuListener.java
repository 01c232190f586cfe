/*
 * Handles the dislike action from a video action menu. If the holder has related articles, it
 * shows a reason dialog and the dislike waits for that dialog's confirmation; otherwise it
 * dislikes at once. Both paths log a dislike event with the same position and section data and the
 * article's group id, and differ only in the event label.
 */
package com.ss.android.article.base.feature.detail2.header;

import org.json.JSONObject;

import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.dislike.DislikeDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

class DislikeMenuListener implements VideoActionHelper.ShareCallback {

    final DislikeHost host;

    DislikeMenuListener(DislikeHost host) {
        this.host = host;
    }

    @Override
    public void onDislike() {
        JSONObject obj = JsonUtils.newJsonObjectFromPairs(
                "position", "related",
                "section", "point_panel");

        // A null or empty related list skips the dialog, so the dislike happens immediately and
        // the label records that no reason was asked.
        if(host.holder.relatedArticles != null && host.holder.relatedArticles.size() > 0) {
            DislikeDialog dialog = new DislikeDialog(host.holder.activity, host.holder.relatedArticles, host.holder.article.groupId);
            // The dislike is not applied here; DislikeReasonListener applies it only when the
            // dialog is confirmed.
            dialog.setCallback(new DislikeReasonListener(this));
            dialog.show();
            // Logged as the dialog opens, before any confirmation, so a dialog closed without
            // confirming still produces this event.
            EventLogger.logEvent(host.holder.activity, "dislike", "menu_with_reason",
                    host.holder.article.groupId, 0, obj);
        } else {
            host.holder.onDislike();
            EventLogger.logEvent(host.holder.activity, "dislike", "menu_no_reason",
                    host.holder.article.groupId, 0, obj);
        }
    }

    @Override
    public void onFollowChanged(boolean followed) {

    }

    @Override
    public void onDismiss() {
    }
}
