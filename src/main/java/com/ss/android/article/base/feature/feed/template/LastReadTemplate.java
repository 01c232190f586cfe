/*
 * Feed template for the last-read marker cell under view type 4. The holder's layout is picked
 * from the cell style and the tab-refresh setting. Binding sets clickability, binds the cell, and
 * logs a last-read show event whose event category depends on the feed's category name.
 */
package com.ss.android.article.base.feature.feed.template;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.article.base.feature.feed.video.LastReadViewHolder;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;

public class LastReadTemplate extends BaseTemplate {
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        bindLastRead((LastReadViewHolder) viewHolder, (CellRef) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
            int viewType) {
        return createLastReadHolder(inflater, parent, viewType);
    }

    public Integer getViewType() {
        return 4;
    }

    @Override
    public Object getTypeKey() {
        return getViewType();
    }

    public LastReadViewHolder createLastReadHolder(LayoutInflater inflater,
            ViewGroup parent, int viewType) {
        // The standard layout is used only when the style is not plain and tab refresh is off;
        // either condition switches to the alternate layout.
        final View view = inflater.inflate(
                !CellStyle.isPlainStyle()
                        && !FeedRefreshConfig.getInstance().isTabRefreshEnabled()
                        ? R.layout.material_last_read_notify_layout
                        : R.layout.material_last_read_notify_layout_abtest, parent, false);
        LastReadViewHolder holder = new LastReadViewHolder(view);
        holder.bindViews(context, view);
        // The click listener set here is replaced or cleared on each bind below.
        view.setOnClickListener(feedContext.innerClickListener);
        return holder;
    }

    public void bindLastRead(LastReadViewHolder holder, CellRef cellRef,
            int position) {
        final View itemView = holder.itemView;
        // Updates the item view's layout on each bind, before the click state and content are set.
        UIUtils.updateLayout(itemView, -3, -2);
        // A cell is clickable when it is marked too early or explicitly clickable; otherwise the
        // listener is removed, so a recycled view does not keep a previous cell's click.
        if (cellRef.isLastReadTooEarly || cellRef.clickable) {
            itemView.setOnClickListener(feedContext.innerClickListener);
            itemView.setClickable(true);
            // Checks the feed tab's refresh flash whenever a clickable last-read cell is bound.
            if (context instanceof MainFeedController) {
                ((MainFeedController) context).checkRefreshAnimation();
            }
        } else {
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
        }

        // Reuse is checked before bindCellRef: the holder must hold the same cell and the view
        // must be reuse-tagged.
        final boolean isReusedItemView = holder.cellRef == cellRef
                && CellUtils.isReuseTagged(itemView);
        try {
            holder.bindCellRef(cellRef);
        } catch (Exception e) {
            Logger.throwException(e);
        }

        final boolean itemShowIsNormal = (feedContext.appSettings.isForceShowEvent() || !isReusedItemView);
        if (itemShowIsNormal) {
            // The all-feed category logs under new_tab, and every other category logs under
            // category.
            if ("__all__".equals(feedContext.categoryName)) {
                EventLogger.onEvent(context, "new_tab", "last_read_show");
            } else {
                EventLogger.onEvent(context, "category", "last_read_show");
            }
        }
    }
}
