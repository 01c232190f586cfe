/*
 * Handles a tap on the ad's more button. It logs a point-panel event tagged with the cell's
 * category and app id, then opens the feed-ad action dialog, whose dislike result comes back
 * through ActionCallback.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;
import com.ss.android.common.event.EventLogger;

import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.info.AdActionInfo;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.common.util.DeviceUtils;

import org.json.JSONObject;

class AdMoreClickListener implements View.OnClickListener {
    final AppAdViewHolder holder;

    AdMoreClickListener(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Both the cell and its app ad are read below, so a tap before binding does nothing.
        if (this.holder.cellRef == null || this.holder.appAd == null) {
            return;
        }
        JSONObject v18Json = JsonUtils.newJsonObjectFromPairs("position", "list");
        EventLogger.onEvent(this.holder.context, "point_panel", "click_" + this.holder.cellRef.category, this.holder.appAd.appId, 0, v18Json);
        // The helper needs an Activity, which is resolved from the holder's context.
        VideoActionHelper helper = new VideoActionHelper(DeviceUtils.getActivity(this.holder.context));
        helper.showDialog(new AdActionInfo(this.holder.appAd), VideoActionDialog.DisplayMode.FEED_AD_MORE, this.holder.cellRef.category, new ActionCallback(this));
    }
}
