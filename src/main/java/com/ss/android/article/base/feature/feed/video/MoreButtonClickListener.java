/*
 * Handles the more button on a feed ad. It logs a point_panel event tagged with the cell category
 * and the article's group id. It then opens the action dialog in FEED_AD_MORE mode with the
 * holder's shared callback, whose dislike reaches the cell listener. Nothing happens without a
 * bound cell.
 */
package com.ss.android.article.base.feature.feed.video;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.view.View;

import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class MoreButtonClickListener implements View.OnClickListener{

    final FeedAdViewHolder owner;

    MoreButtonClickListener(FeedAdViewHolder feedHolder) {
        owner = feedHolder;
    }

    @Override
    public void onClick(View v) {
        if(owner.cellRef != null){
            // The group id stays 0 for a cell without an article; the boxed value is unboxed in
            // the event call.
            Long groupId = 0l;
            if(owner.cellRef.article != null){
                groupId = owner.cellRef.article.groupId;
            }
            JSONObject extValue = JsonUtils.newJsonObjectPair("position", "list");
            EventLogger.onEventWithExtra(owner.context, "point_panel","click_" + owner.cellRef.category,groupId,0l,extValue);
            // The dialog needs an Activity context; any other context gets only the log event.
            if (owner.context instanceof Activity) {
                new VideoActionHelper(DeviceUtils.getActivity(owner.context))
                        .showDialog(new ArticleActionInfo(owner.cellRef.article, owner.cellRef.adId),
                                VideoActionDialog.DisplayMode.FEED_AD_MORE,
                                owner.cellRef.category,
                                owner.actionCallback);
            }
        }

    }
}
