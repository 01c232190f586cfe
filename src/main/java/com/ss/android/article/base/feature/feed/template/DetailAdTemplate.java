/*
 * Feed template for detail-style ad cards under view type 9, inflating the ad layout into a
 * FeedAdCardViewHolder. Binding stores the reuse flag on the cell, binds the cell into the holder
 * and passes impression reporting to feedContext, together with whether the ad itself should be
 * reported.
 */
package com.ss.android.article.base.feature.feed.template;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feed.video.FeedAdCardViewHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;

public class DetailAdTemplate extends BaseTemplate {
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        bindDetailView((FeedAdCardViewHolder) viewHolder, (CellRef) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
            int viewType) {
        return createDetailHolder(inflater, parent, viewType);
    }

    public Integer getViewType() {
        return 9;
    }

    @Override
    public Object getTypeKey() {
        return getViewType();
    }

    public FeedAdCardViewHolder createDetailHolder(LayoutInflater inflater,
            ViewGroup parent, int viewType) {
        final View topView = inflater.inflate(R.layout.feed_item_ad, parent, false);
        FeedAdCardViewHolder holder = new FeedAdCardViewHolder(context, feedContext.networkMonitor,
                feedContext.feedHost, feedContext.listType, feedContext.adWidth,
                feedContext.isActive, topView);
        holder.bindRootView(topView);
        return holder;
    }

    public void bindDetailView(FeedAdCardViewHolder holder, final CellRef cellRef,
            int position) {
        // Reuse is true only when the holder still shows this same cell and its item view has the
        // reuse tag. The flag is written to the cell before bindCell runs.
        final boolean isReusedItemView =
                holder.cellRef == cellRef && CellUtils.isReuseTagged(holder.itemView);
        try {
            cellRef.isReusedItemView = isReusedItemView;
            holder.bindCell(cellRef, position);
        } catch (Exception e) {
            Logger.throwException(e);
        }

        final Article article = cellRef.article;
        final boolean forceShowEvent = feedContext.appSettings.isForceShowEvent();
        final boolean itemShowIsNormal = (forceShowEvent || !isReusedItemView);

        // Only this debug log depends on itemShowIsNormal; the decision about the show event is
        // left to reportImpression through the two flags.
        if (!itemShowIsNormal && Logger.debug()) {
            Logger.d("DetailAdTemplate", "skip show event for item view: " + position);
        }
        // The ad is reported only when the cell has an ad id, the holder's ad button is active,
        // and at least 1000 ms have passed since lastBindTime; for example, a rebind 300 ms later
        // gives false.
        boolean reportAd =
                cellRef.adId > 0 && holder.isAdButtonActive()
                        && System.currentTimeMillis() - holder.lastBindTime >= 1000;
        if (feedContext != null) {
            feedContext.reportImpression(isReusedItemView, forceShowEvent, cellRef,
                    article, holder, reportAd);
        }
    }
}
