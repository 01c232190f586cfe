/*
 * Receives the actions raised from the video info header of the detail page and routes each one to
 * the DetailVideoContentView it was built with. Like, offline, share and count clicks go straight
 * to presenter methods. A download click builds an offline record and hands it to
 * DownloadClarityController, whose completion comes back through ShareCallback. A link click
 * either opens a web URL, starts a keyword search or opens a scheme link, and several actions also
 * log events through EventLogger.
 */
package com.ss.android.article.base.feature.detail2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.download.DownloadClarityController;
import com.ss.android.article.base.feature.detail2.header.VideoInfoHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.search.SearchActivity;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.utils.UrlUtils;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.util.AdUtils;

class ActionDialogCallbacks implements VideoInfoHolder.VideoInfoCallback {

    /**
     * The content view that owns this object; every callback reads page state or delegates through
     * it.
     */
    final DetailVideoContentView presenter;

    ActionDialogCallbacks(final DetailVideoContentView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLikeToggled() {
        // A like is ignored while the page reports it cannot be shown to the user.
        if (this.presenter.canShowToUser()) {
            this.presenter.onFavorClick();
        }
    }

    @Override
    public void onOfflineClick() {
        // The offline action opens the share dialog in DETAIL_SHARE mode rather than downloading;
        // caching itself starts from onDownloadClick.
        this.presenter.shareByMode(VideoActionDialog.DisplayMode.DETAIL_SHARE);
    }

    @Override
    public void onDownloadClick() {
        final Article currentItem = this.presenter.getCurrentItem();
        // With no current article nothing is downloaded or logged.
        if (currentItem != null) {
            // The record carries the video id, title and duration from the article; the controller
            // checks login before downloading, and on completion ShareCallback marks the header as
            // cached.
            final OfflineVideoRecord record = new OfflineVideoRecord();
            record.videoId = currentItem.videoId;
            record.title = currentItem.title;
            record.time = currentItem.videoDuration;
            final DownloadClarityController controller = new DownloadClarityController(this.presenter.mActivity, currentItem, record, new ShareCallback(this));
            controller.checkLoginThenDownload();
            // The event label joins "click_" with the presenter's share label, and the extra JSON
            // marks the click as coming from the detail button.
            EventLogger.onEvent(this.presenter.mContext, "video_cache", "click_" + this.presenter.getShareLabel(), currentItem.groupId, 0L, JsonUtils.newJsonObjectFromPairs("position", "detail", "section", "button"));
        }
    }

    @Override
    public void onLinkClick(final String url) {
        // Null or empty links are ignored.
        if (!TextUtils.isEmpty(url)) {
            final Activity activity = this.presenter.getActivity();
            EventLogger.onEvent(activity, "video", "detail_abstract_click");
            // Web URLs open inside the app; anything else is parsed as a URI and checked for a
            // keyword query parameter.
            if (TtUtils.isHttpUrl(url)) {
                UrlUtils.openUrl(activity, url, true);
            } else {
                final Uri uri = Uri.parse(url);

                // Any exception thrown while reading the URI, logging or starting the activity is
                // caught and dropped, so a malformed link leaves the page unchanged.
                try {
                    final String keyword = uri.getQueryParameter("keyword");
                    if (!StringUtils.isEmpty(keyword)) {
                        EventLogger.onEvent(activity, "video", "detail_abstract_click", 0L, 0L, JsonUtils.newJsonObjectPair("click_keyword", keyword));
                        final Intent intent = new Intent(activity, SearchActivity.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("from", "video");
                        intent.putExtra("enter_from", "detail_label");
                        final FeedItem currentItem;
                        int aggrType = 0;
                        long groupId = 0L;
                        long itemId = 0L;
                        currentItem = this.presenter.getCurrentItem();
                        // Without a current item the search still opens, with group id, item id
                        // and aggregation type all 0.
                        if (currentItem != null) {
                            groupId = currentItem.groupId;
                            itemId = currentItem.itemId;
                            aggrType = currentItem.subType;
                        }

                        intent.putExtra("group_id", groupId);
                        intent.putExtra("item_id", itemId);
                        intent.putExtra("aggr_type", aggrType);
                        activity.startActivity(intent);
                    } else {
                        // Links with no keyword are logged with their groupid parameter, which may
                        // be null, and handed to AdUtils.openSchemaUrl.
                        EventLogger.onEvent(activity, "video", "detail_abstract_click", 0L, 0L, JsonUtils.newJsonObjectPair("click_groupid", uri.getQueryParameter("groupid")));
                        AdUtils.openSchemaUrl(activity, url);
                    }

                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onShareClick(final View view) {
        // Only the auto-play coordinator's countdown is paused here; no sharing is started by this
        // callback.
        this.presenter.getAutoPlayCoordinator().pauseCountDown();
    }

    @Override
    public void onCountClick(final int count) {
        // The count from the dialog is passed unchanged as the second argument of shareToPlatform.
        this.presenter.shareToPlatform(VideoActionDialog.DisplayMode.DETAIL_SHARE, count);
    }
}
