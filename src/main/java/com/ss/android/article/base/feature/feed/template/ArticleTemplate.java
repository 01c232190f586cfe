/*
 * Feed template for article cells under view type 1. It inflates the article layout into a
 * FeedCellHolder configured with feedContext sizes and helpers, then binds each CellRef into it.
 * It also shows or hides the delete control for delete mode and hands impression reporting to
 * feedContext.
 */
package com.ss.android.article.base.feature.feed.template;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feed.video.FeedCellHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;

public class ArticleTemplate extends BaseTemplate {
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        bindArticleView((FeedCellHolder) viewHolder, (CellRef) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
            int viewType) {
        return createArticleHolder(inflater, parent, viewType);
    }

    public Integer getViewType() {
        return 1;
    }

    @Override
    public Object getTypeKey() {
        return getViewType();
    }

    public FeedCellHolder createArticleHolder(LayoutInflater inflater,
            ViewGroup parent, int viewType) {
        // article
        final View topView = inflater.inflate(R.layout.feed_item_article, parent, false);

        FeedCellHolder holder = new FeedCellHolder(context, feedContext.networkMonitor, feedContext.feedHost,
                feedContext.listType, feedContext.adHelper, feedContext.gridItemWidth,
                feedContext.gridItemHeight, feedContext.adWidth, feedContext.maxScrollDistance,
                feedContext.isActive, topView);
        holder.bindViews(topView);
        return holder;
    }

    public void bindArticleView(FeedCellHolder holder, final CellRef cellRef,
            int position) {
        // Reuse means the holder already shows this same cell and its item view is reuse-tagged.
        // The flag is stored on the cell before setCell, so the holder can read it while binding.
        final boolean isReusedItemView = holder.cell == cellRef
                && CellUtils.isReuseTagged(holder.itemView);
        try {
            cellRef.isReusedItemView = isReusedItemView;
            holder.setCell(cellRef, position);
        } catch (Exception e) {
            Logger.throwException(e);
        }

        // leftDelete is shown only in delete mode and hidden otherwise, including when feedContext
        // is null.
        if (holder.leftDelete != null) {
            holder.leftDelete.setVisibility(
                    (feedContext != null && feedContext.isDeleteMode()) ?
                            View.VISIBLE :
                            View.GONE);
        }

        final Article article = cellRef.article;
        final boolean forceShowEvent = feedContext.appSettings.isForceShowEvent();
        // itemShowIsNormal drives only the debug log here; the reuse and force flags themselves
        // are passed to reportImpression.
        final boolean itemShowIsNormal = (forceShowEvent || !isReusedItemView);

        if (!itemShowIsNormal && Logger.debug()) {
            Logger.d("ArticleTemplate", "skip show event for item view: " + position);
        }
        // The ad part of the impression is reported only for ad cells, and only once at least 1000
        // ms have passed since holder.lastTime; for example, a rebind 400 ms later gives false.
        boolean reportAd =
                cellRef.adId > 0 && System.currentTimeMillis()
                        - holder.lastTime >= 1000;
        if (feedContext != null) {
            feedContext.reportImpression(isReusedItemView, forceShowEvent, cellRef, article, holder, reportAd);
        }
    }
}
