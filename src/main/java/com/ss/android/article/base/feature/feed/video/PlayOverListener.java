/*
 * Callbacks from the feed video container when playback stops, ends or offers follow-up actions.
 * On end it shows replay covers and logs replay and video_play events, plus an embedded-ad click
 * for ad cells. A related-video tap opens that cell's detail page, and share or more requests from
 * inside the player open the owner's action dialog or share directly. All of these read shared
 * state from the owning holder, such as cellRef, article and actionHelper.
 */
package com.ss.android.article.base.feature.feed.video;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.action.VideoActionDialog.DisplayMode;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.FeedVideoContainer;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.utils.CategoryLogUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class PlayOverListener implements FeedVideoContainer.PlayOverCallback {
    final FeedVideoViewHolder owner;

    PlayOverListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayStop() {
        // Stopping playback shows the owner's share dialog.
        owner.showShareDialog();
    }

    @Override
    public void onPlayEnd() {
        // Covers are hidden first, so they stay hidden when there is no controller or article.
        // With a network they then become INVISIBLE; offline, a toast is shown instead and nothing
        // is logged.
        owner.setCoverVisibilities(View.GONE, View.GONE);
        if (owner.controllerProvider == null || owner.controllerProvider.getVideoController() == null
                || owner.article == null) {
            return;
        }

        if (NetworkUtils2.isNetworkAvailable()) {
            owner.setCoverVisibilities(View.INVISIBLE, View.INVISIBLE);
            JSONObject contentExtJo = new JSONObject();
            try {
                contentExtJo.put("position", "list_video_over");
                // The hashtag name is added only when the hashtag is present and valid.
                if (owner.article.hashtag != null && owner.article.hashtag.isValid()) {
                    contentExtJo.put("hashtag", owner.article.hashtag.name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String category = "click_" + owner.cellRef.category;
            String label = "replay";
            // The same extras and category are logged twice, first as replay and then as
            // video_play; label keeps the second value for the AppLog event below.
            EventLogger.onEvent(owner.context, label, category, owner.article.groupId, 0l,
                    contentExtJo);

            label = "video_play";
            EventLogger.onEvent(owner.context, label, category, owner.article.groupId, 0l,
                    contentExtJo);

            JSONObject eventJson = new JSONObject();
            // eventJson copies position and hashtag, then adds the ids as strings plus
            // category_name and enter_from, both derived from the click_ category string.
            JsonUtils.putAll(eventJson, contentExtJo);
            JsonUtils.putPairs(eventJson, "_staging_flag", "1",
                    "item_id", String.valueOf(owner.article.itemId),
                    "group_id", String.valueOf(owner.article.groupId),
                    "category_name", CategoryLogUtils.getCategoryName(category),
                    "enter_from", CategoryLogUtils.getEnterFrom(category), "aggr_type",
                    String.valueOf(owner.article.subType));
            JsonUtils.putObject(eventJson, "log_pb", owner.article.logPb);
            AppLog.logEvent(label, eventJson);
            //广告统计
            if (owner.cellRef.adId > 0l && owner.article.buttonAd != null) {
                JSONObject extJo = new JSONObject();
                String logExtra = "";
                try {
                    logExtra = owner.article.buttonAd.logExtra;
                    if (TextUtils.isEmpty(logExtra)) {
                        logExtra = "";
                    }
                    extJo.put("log_extra", logExtra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventLogger.onEvent(owner.context, "embeded_ad", "click", owner.article.groupId,
                        0l, extJo);
            }
        } else {
            UIUtils.displayToast(owner.context, 0, R.string.network_unavailable);
        }
    }

    @Override
    public void onViewAttached(View view) {
        if (view == null) {
            return;
        }
        // Only views tagged with a CellRef that has an article start navigation; any other tap is
        // ignored.
        Object tag = view.getTag();
        if (tag instanceof CellRef) {
            CellRef clickedRef = (CellRef) tag;
            if (clickedRef.article != null) {
                Intent intent = new Intent();
                intent.putExtra("list_type", 1);
                intent.putExtra("category", owner.cellRef.category);
                intent.putExtra("view_comments", false);
                intent.putExtra("is_jump_comment", false);
                intent.putExtra("show_write_comment_dialog", false);
                // Bit 0x80 of the clicked cell's cellFlag sets the is_ugc_style extra.
                intent.putExtra("is_ugc_style", (clickedRef.cellFlag & 0x80) > 0);
                intent.putExtra("is_feed_related_video", true);
                intent.putExtra("detail_source", "click_feed_related");
                // The clicked cell is stored as the current cell before the detail intent is built
                // from these extras.
                owner.appData.setCurrentCell(clickedRef);
                Intent detailIntent = ServiceManager.get(DetailRouter.class)
                        .createIntentFromBundle(owner.context, intent.getExtras());
                // The detail page opens, with request code 110, only from an Activity context, but
                // the related-click event is logged either way.
                if (owner.context instanceof Activity) {
                    ((Activity) owner.context).startActivityForResult(detailIntent, 110);
                }
                EventLogger.onEvent(owner.context, "video_feed_related", "click_" + owner.cellRef.category,
                        clickedRef.article.groupId, 0l, JsonUtils.newJsonObjectFromPairs(
                                "position", "list"
                        ));
            }
        }
    }

    @Override
    public void onStateChanged(int shareType) {
        // Calls shareToPlatform in play-over mode with the given shareType, rather than
        // showDialog.
        if (owner.actionHelper != null && owner.cellRef != null && owner.cellRef.article != null) {
            long adId = owner.cellRef.adId;
            DisplayMode displayMode = DisplayMode.FEED_PLAY_OVER;
            owner.actionHelper.shareToPlatform(new ArticleActionInfo(owner.article, adId), displayMode, shareType);
        }
    }

    @Override
    public void onUrlChanged(String eventKey) {
        if (owner.actionHelper != null && owner.cellRef != null && owner.cellRef.article != null) {

            long adId = owner.cellRef.adId;
            DisplayMode displayMode = null;

            String event = "";
            // Keys other than share or more leave displayMode null and show nothing.
            if ("share".equals(eventKey)) {
                event = "share";
                displayMode = DisplayMode.FEED_FULLSCREEN_PLAYER_INSIDE_SHARE;
            } else if ("more".equals(eventKey)) {
                event = "point_panel";
                displayMode = DisplayMode.FEED_FULLSCREEN_PLAYER_INSIDE_MORE;
            }
            if (displayMode == null) {
                return;
            }

            OfflineVideoRecord videoRecord = new OfflineVideoRecord();
            // When article is null the record stays empty, but the dialog is still shown.
            if (owner.article != null) {
                videoRecord.videoId = owner.article.videoId;
                videoRecord.title = owner.article.title;
                videoRecord.time = owner.article.videoDuration;
            }
            owner.actionHelper.showDialog(new ArticleActionInfo(owner.article, adId, videoRecord), displayMode,
                    owner.cellRef.category, owner.shareCallback);

            // The logged extras are the mode's position, its section when not empty, and
            // fullscreen set to fullscreen; for example, the share key logs event share with the
            // inside-share mode's values.
            JSONObject contentJsonObject = JsonUtils.newJsonObjectPair("position", displayMode.position);
            if (!TextUtils.isEmpty(displayMode.section)) {
                contentJsonObject = JsonUtils.putPairs(contentJsonObject,
                        "section", displayMode.section);
            }
            contentJsonObject = JsonUtils.putPairs(
                    contentJsonObject,
                    "fullscreen", "fullscreen"
            );

            // log event
            if (owner.article != null) {
                EventLogger.onEvent(owner.context, event,
                        "click_" + owner.cellRef.category,
                        owner.article.groupId, 0l, contentJsonObject);
            }
        }

    }
}
