/*
 * Feed template for app-download ad cells under view type 6. createViewHolder inflates the ad
 * layout into an AppAdViewHolder built from shared feedContext values. bindViewHolder binds the
 * CellRef, then sends the ad show event and tracking urls when the view is newly shown. Last, it
 * sets up the holder's impression item.
 */
package com.ss.android.article.base.feature.feed.template;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ItemUtils;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feed.video.AppAdViewHolder;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.newmedia.appbase.AdLogger;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONObject;

public class AppAdTemplate extends BaseTemplate {
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        bindAppView((AppAdViewHolder) viewHolder, (CellRef) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
            int viewType) {
        return createAppHolder(inflater, parent, viewType);
    }

    public Integer getViewType() {
        return 6;
    }

    @Override
    public Object getTypeKey() {
        return getViewType();
    }

    public AppAdViewHolder createAppHolder(LayoutInflater inflater,
            ViewGroup parent, int viewType) {
        final View topView = inflater.inflate(R.layout.feed_item_ad, parent, false);
        AppAdViewHolder holder = new AppAdViewHolder(context, feedContext.networkMonitor, feedContext.feedHost,
                feedContext.listType, feedContext.adWidth, feedContext.isActive, topView);
        holder.bindRootView(topView);
        return holder;
    }

    public void bindAppView(final AppAdViewHolder holder, final CellRef cellRef,
            int position) {
        if (cellRef == null) {
            return;
        }

        // A bind counts as a reuse only when the holder already shows this exact cell and its item
        // view carries the reuse tag. Show events are skipped for reuses unless force-show is set.
        final boolean isReusedItemView = holder.cellRef == cellRef
                && CellUtils.isReuseTagged(holder.itemView);
        if (!isReusedItemView) {
            // Clears the download info left by a previous cell so it is not applied to this one.
            holder.downloadInfo = null;
        }
        try {
            holder.bindCell(cellRef, position);
        } catch (Exception e) {
            Logger.throwException(e);
        }

        if ((feedContext.appSettings.isForceShowEvent() || !isReusedItemView) && cellRef.appAdv18 != null) {
            JSONObject extraJson = new JSONObject();
            try {
                String logExtra = TextUtils.isEmpty(cellRef.appAdv18.logExtra) ? "" : cellRef.appAdv18.logExtra;
                extraJson.put("log_extra", logExtra);
                AdLogger.appendCommonParams(extraJson);
            } catch (Exception e) {
                // If building the extra fails, extraJson becomes null and is recreated only when a
                // promoter key exists; otherwise the show event is sent with a null extra.
                extraJson = null;
            }
            // With a promoter key set, the promoter is added to the extra; without one, the
            // tracking urls are sent instead, so track urls go out only for ads that have no
            // promoter key.
            if (!StringUtils.isEmpty(cellRef.appAdv18.promoterKey)) {
                try {
                    if (extraJson == null) {
                        extraJson = new JSONObject();
                    }
                    extraJson.put("promoter", cellRef.appAdv18.promoter);
                } catch (Exception e) {
                }
            } else if (cellRef != null && cellRef.appAdv18 != null) {
                AdUtils.sendTrackUrls(cellRef.appAdv18.trackUrls,
                        context);
            }

            // The show event is held back while the video player is full screen or playing; with
            // no video context or controller it is sent.
            if (feedContext.videoContext == null || feedContext.videoContext.getVideoController() == null || (
                    !feedContext.videoContext.getVideoController().isFullScreen()
                            && !feedContext.videoContext.getVideoController().isPlayerPlaying()
            )) {
                EventLogger.onEvent(context, "embeded_ad", "show",
                        cellRef.appAdv18.id, 0, extraJson);
            }
        } else {
            if (Logger.debug()) {
                Logger.d("AppDownloadTemplate", "skip show event for ad view: " + position);
            }
        }
        // Backup value for the impression is the promoter if it is non-empty, else the ad id if it
        // is positive, else empty; for example, an empty promoter and id 42 give "42".
        String backUpUrl = "";
        if (cellRef.appAdv18 != null) {
            if (!StringUtils.isEmpty(cellRef.appAdv18.promoter)) {
                backUpUrl = cellRef.appAdv18.promoter;
            } else if (cellRef.appAdv18.id > 0) {
                backUpUrl = String.valueOf(cellRef.appAdv18.id);
            }
        }

        final ActionItem item = ItemUtils.asItem(holder);
        if (item != null) {
            item.setup(2, String.valueOf(cellRef.adId),
                    backUpUrl, cellRef.logExtra);
        }

    }
}
