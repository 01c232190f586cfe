/*
 * A web view client for an UpdateDetailViewHolder. After the base class handles each page event,
 * it logs a "web_view" event labelled from the holder's showOrigin and ellipsizeEnabled flags. The
 * flags are read when the event happens, so the label follows the holder's current mode.
 */
package com.ss.android.article.base.feature.update.comment;

import android.content.Context;
import com.ss.android.common.event.EventLogger;

import com.ss.android.article.base.utils.web.BaseWebViewClient;
import com.ss.android.article.base.utils.web.WebPageEvent;

class UpdateWebTracker extends BaseWebViewClient {

    final UpdateDetailViewHolder owner;

    UpdateWebTracker(UpdateDetailViewHolder holder, Context context) {
        super(context);
        owner = holder;
    }

    @Override
    protected void onPageEvent(WebPageEvent event) {
        super.onPageEvent(event);
        String label;
        // Two flags give four labels. For example, showOrigin true with ellipsizeEnabled false
        // gives "update", and both false gives "update_list".
        if (owner.showOrigin) {
            label = owner.ellipsizeEnabled ? "topic" : "update";
        } else {
            label = owner.ellipsizeEnabled ? "topic_list" : "update_list";
        }
        EventLogger.onEvent(owner.activity, "web_view", label);
    }

}
