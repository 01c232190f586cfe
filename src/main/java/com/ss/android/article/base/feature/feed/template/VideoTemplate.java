/*
 * Creates and binds feed video rows. createViewHolder inflates feed_video_layout into a
 * FeedVideoViewHolder configured from feedContext. bindViewHolder binds a CellRef to that holder,
 * sends a hashtag show event at most once per hashtag and passes impression data to
 * feedContext.reportImpression. The first bind also registers a one-time pre-draw notification.
 */
package com.ss.android.article.base.feature.feed.template;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feed.video.FeedVideoViewHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.Hashtag;
import com.ss.android.common.event.EventLogger;
import com.ss.android.article.videp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTemplate extends BaseTemplate {

    /**
     * Static and so shared by all instances: only the first bind in the process registers the
     * pre-draw listener.
     */
    private static boolean firstBind = true;

    @Override
    public Object getTypeKey() {
        // Returns getViewType's 2, so the type key and view type match.
        return getViewType();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object object, int position) {
        bindVideoHolder((FeedVideoViewHolder) holder, (CellRef) object, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createVideoHolder(inflater, parent, viewType);
    }

    public FeedVideoViewHolder createVideoHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.feed_video_layout, parent, false);
        FeedVideoViewHolder holder = new FeedVideoViewHolder(context, feedContext.feedHost,
                feedContext.actionHelper, feedContext.listType, feedContext.gridItemWidth,
                feedContext.gridItemHeight, feedContext.adWidth, feedContext.maxScrollDistance,
                feedContext.isActive, itemView);
        holder.setCompactMode(feedContext.autoPlayEnabled);
        holder.bindViews(itemView);
        return holder;
    }

    public void bindVideoHolder(FeedVideoViewHolder holder, CellRef itemData, int position) {
        // A view counts as reused only when it already holds this same CellRef and carries the
        // reuse tag; the flag goes onto the cell before bindCell so binding can read it.
        boolean reuseItemView = (holder.cellRef == itemData) && CellUtils.isReuseTagged(holder.itemView);

        try {
            itemData.isReusedItemView = reuseItemView;
            holder.bindCell(itemData, position, true);
        } catch (Exception e) {
            // A binding failure goes to Logger.throwException, and the show and impression steps
            // below still run.
            Logger.throwException(e);
        }

        Article article = itemData.article;

        final boolean ignoreReuseCheck = feedContext.appSettings.isForceShowEvent();
        if (reuseItemView && !ignoreReuseCheck && Logger.debug()) {
            Logger.d("VideoTemplate", "skip show event for item view: " + position);
        }

        if (article.hashtag != null) {
            // Only subject hashtags outside the "subv_hashtag" category send this event.
            if (article.hashtag.isSubject() && !"subv_hashtag".equals(itemData.category)) {
                // the lowest bit records that the show event was already sent
                if ((article.hashtag.count & 0x01) == 0) {
                    // The bit is set before logging, so a later bind of the same article skips
                    // this block.
                    article.hashtag.count |= 0x1;

                    JSONObject logPb = new JSONObject();
                    try {
                        logPb.put("position", "list");
                        Hashtag.attachToLog(article, logPb);
                    } catch (JSONException e) {
                        // ignore
                    }
                    EventLogger.onEvent(context, "hashtag", "show_" + itemData.category, article.groupId, article.hashtag.id, logPb);
                }
            }
        }

        // An ad show needs a positive adId, a visible top layout and at least 1000 ms since
        // lastPlayTime; e.g. lastPlayTime 5000 and now 5600 give 600 ms, so no ad show event.
        boolean needShowAdEvent = itemData.adId > 0 && holder.isTopLayoutVisible()
                && System.currentTimeMillis() - holder.lastPlayTime >= 1000;

        feedContext.reportImpression(reuseItemView, ignoreReuseCheck, itemData, article, holder, needShowAdEvent);

        // only the first bound item registers the one-time pre-draw notification
        if (firstBind) {
            firstBind = false;
            View view = holder.itemView;
            if (view != null) {
                ViewTreeObserver observer = view.getViewTreeObserver();
                observer.addOnPreDrawListener(new VideoPreDrawListener(this, view));
            }
        }
    }

    public Integer getViewType() {
        return 2;
    }
}
