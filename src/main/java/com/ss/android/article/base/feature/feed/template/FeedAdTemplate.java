/*
 * Feed template for action ad cells under view type 5. It inflates the ad layout into a
 * FeedAdHolder and binds the CellRef. When the view is newly shown, it logs an ad show event and
 * sends tracking urls, then sets up the holder's impression item with the ad id.
 */
package com.ss.android.article.base.feature.feed.template;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ItemUtils;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feed.video.FeedAdHolder;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.newmedia.appbase.AdLogger;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONObject;

public class FeedAdTemplate extends BaseTemplate {
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        bindAdView((FeedAdHolder) viewHolder, (CellRef) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater,
            ViewGroup parent, int viewType) {
        return createAdHolder(inflater, parent, viewType);
    }

    public Integer getViewType() {
        return 5;
    }

    @Override
    public Object getTypeKey() {
        return getViewType();
    }

    public FeedAdHolder createAdHolder(LayoutInflater inflater,
            ViewGroup parent, int viewType) {
        // ad
        final View topView = inflater.inflate(R.layout.feed_item_ad, parent, false);

        FeedAdHolder holder = new FeedAdHolder(context, feedContext.networkMonitor, feedContext.feedHost,
                feedContext.listType, feedContext.adWidth, feedContext.isActive, topView);
        holder.bindRootView(topView);

        return holder;
    }

    public void bindAdView(final FeedAdHolder holder, final CellRef cellRef, int position) {

        // Reuse is judged before bindCell runs: the holder must already show this same cell and
        // carry the reuse tag.
        final boolean isReusedItemView = holder.cellRef == cellRef
                && CellUtils.isReuseTagged(holder.itemView);
        try {
            holder.bindCell(cellRef, position);
        } catch (Exception e) {
            Logger.throwException(e);
        }

        // Show handling runs for a new view, or on every bind when force-show is set, and needs an
        // action ad on the cell.
        if ((feedContext.appSettings.isForceShowEvent() || !isReusedItemView) && cellRef.actionAd != null) {
            // Any exception while building the extra or logging drops the show event silently, but
            // the tracking urls below are still sent.
            try {
                final JSONObject extraJson = new JSONObject();
                String logExtra = TextUtils.isEmpty(cellRef.actionAd.logExtra) ? "" : cellRef.actionAd.logExtra;
                extraJson.put("log_extra", logExtra);
                AdLogger.appendCommonParams(extraJson);
                // The show event is held back while the video controller is full screen or
                // playing; without a video context or controller it is sent.
                if (feedContext.videoContext == null || feedContext.videoContext.getVideoController() == null || (
                        !feedContext.videoContext.getVideoController().isFullScreen()
                                && !feedContext.videoContext.getVideoController().isPlayerPlaying()
                )) {
                    EventLogger.onEvent(context, "embeded_ad", "show",
                            cellRef.actionAd.id, 0, extraJson);
                }
            } catch (Exception e) {
            }
            // Tracking urls are sent on every counted show, whether or not the show event was
            // logged.
            AdUtils.sendTrackUrls(cellRef.actionAd.trackUrls, context);
        } else {
            if (Logger.debug()) {
                Logger.d("ActionAdTemplate", "skip show event for ad view: " + position);
            }
        }
        // The backup value is the action ad id as text, or empty when the cell has no action ad.
        String backUpUrl = "";
        if (cellRef.actionAd != null) {
            backUpUrl = String.valueOf(cellRef.actionAd.id);
        }

        final ActionItem item = ItemUtils.asItem(holder);
        if (item != null) {
            item.setup(2, String.valueOf(cellRef.adId),
                    backUpUrl, cellRef.logExtra);
        }

    }
}
