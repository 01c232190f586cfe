/*
 * Feed template for web panel cells under view type 3. Holders are inflated from the panel layout,
 * resumed on each bind and paused on recycle. Binding loads the panel into a holder that has no
 * cell yet, starts a background fetch when the panel asks for preloading or its refresh is due,
 * and logs a widget show event.
 */
package com.ss.android.article.base.feature.feed.template;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feed.video.PanelViewHolder;
import com.ss.android.article.base.feature.feed.model.FeedPanel;
import com.ss.android.article.base.feature.feed.presenter.PanelFetchThread;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;

public class PanelTemplate extends BaseTemplate {
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleHolder((PanelViewHolder) viewHolder);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        bindPanel((PanelViewHolder) viewHolder, (CellRef) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
            int viewType) {
        return createPanelHolder(inflater, parent, viewType);
    }

    public Integer getViewType() {
        return 3;
    }

    @Override
    public Object getTypeKey() {
        return getViewType();
    }

    public PanelViewHolder createPanelHolder(LayoutInflater inflater, ViewGroup parent,
            int viewType) {
        final View view = inflater.inflate(R.layout.list_panel_item, parent, false);
        PanelViewHolder holder = new PanelViewHolder(inflater.getContext(), view);
        holder.initViews(view);
        return holder;
    }

    public void recycleHolder(PanelViewHolder holder) {
        // The base recycle handling runs first, then the panel is paused.
        super.onViewRecycled(holder);
        // A recycled panel is paused here, and bindPanel resumes it again on rebind.
        holder.onPause();
    }

    public void bindPanel(PanelViewHolder holder, CellRef cellRef, int position) {
        try {
            // refreshPanel is called only when the holder has no cell yet.
            if (holder.cellRef == null) {
                holder.refreshPanel(cellRef);
            }
        } catch (Exception e) {
            Logger.throwException(e);
        }
        // This onResume pairs with the onPause in recycleHolder, so a holder is resumed on every
        // bind.
        holder.onResume();
        try {
            holder.bindCellRef(cellRef, position);
        } catch (Exception e) {
            Logger.throwException(e);
        }

        FeedPanel panel = cellRef.panel;
        // A fetch thread is started when preload is set or isRefreshDue reports that the interval
        // has passed; the preload flag is passed on to the thread.
        if (panel.preload || panel.isRefreshDue()) {
            new PanelFetchThread(context, cellRef,
                    feedContext.messageHandler, panel.preload).start();
        }

        // Here reuse is evaluated after the holder was bound, against the holder's cell at that
        // point.
        final boolean itemShowIsNormal = (
                feedContext.appSettings.isForceShowEvent() ||
                        !(holder.cellRef == cellRef
                                && CellUtils
                                .isReuseTagged(holder.itemView)));
        if (itemShowIsNormal && cellRef.panel != null) {
            // The event label is "show" for an empty category name and otherwise "show_" plus the
            // name, for example "show_news" for category news.
            EventLogger.onEvent(context, "widget",
                    TextUtils.isEmpty(feedContext.categoryName) ? "show" : "show_" + feedContext.categoryName,
                    cellRef.panel.id, 0);
        } else {
            if (Logger.debug()) {
                Logger.d("PanelTemplate", "skip show event for panel view: " + position);
            }
        }

    }
}
