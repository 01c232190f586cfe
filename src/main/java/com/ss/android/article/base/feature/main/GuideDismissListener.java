/*
 * When the pull-refresh guide dialog is dismissed, clears the activity's reference to it and logs
 * a guide_tip close event naming pull_refresh as a button tip.
 */
package com.ss.android.article.base.feature.main;

import android.content.DialogInterface;
import com.ss.android.common.event.EventLogger;

import com.ss.android.article.base.utils.JsonBuilder;

class GuideDismissListener implements DialogInterface.OnDismissListener {
    final ArticleMainActivity owner;

    GuideDismissListener(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dropping the reference marks the guide as no longer shown.
        owner.pullRefreshGuide = null;
        JsonBuilder params = new JsonBuilder();
        params.put("name", "pull_refresh");
        params.put("type", "button");
        EventLogger.onEvent(owner, "guide_tip", "close", 0L, 0L, params.build());
    }
}
