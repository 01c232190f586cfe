/*
 * Connects a danmaku listener to the RecyclerView of an ArticleFeedFragment. Offset changes scroll
 * the list smoothly, but only while the fragment's view is valid and the fragment is active. A
 * clicked article is matched to its visible row, so the clicked view can be handed to that row's
 * video holder.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.article.base.danmaku.DanmakuListener;
import com.ss.android.article.base.feature.feed.presenter.CellRefHolder;
import com.ss.android.article.base.feature.feed.video.FeedVideoViewHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

class FeedScrollHelper extends DanmakuListener.DanmakuListenerAdapter {

    final ArticleFeedFragment activity;

    FeedScrollHelper(ArticleFeedFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(int dx, int dy) {
        // A zero offset in both directions is skipped, and nothing scrolls once the fragment is
        // detached or inactive.
        if (isAttached() && (dx != 0 || dy != 0)) {
            activity.recyclerView.smoothScrollBy(dx, dy);
        }
    }

    @Override
    public boolean isAttached() {
        return activity.isViewValid() && activity.isActive();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return activity.recyclerView;
    }

    @Override
    public boolean onItemClicked(View view, Article item) {
        RecyclerView rv = getRecyclerView();
        if (rv != null && view != null && item != null) {
            int childCount = rv.getChildCount();
            RecyclerView.ViewHolder holder;
            // Only rows currently laid out are searched, so an article scrolled off screen yields
            // false. Rows are matched by reference identity of the article. A matching row whose
            // holder is not a FeedVideoViewHolder is passed over, and the loop keeps looking.
            for (int i = 0; i < childCount; i++) {
                holder = rv.getChildViewHolder(rv.getChildAt(i));
                if (holder instanceof CellRefHolder) {
                    CellRef ref = ((CellRefHolder) holder).getCellRef();
                    if (ref != null && ref.article == item) {
                        if (holder instanceof FeedVideoViewHolder) {
                            return ((FeedVideoViewHolder) holder).addDanmuView(view);
                        }
                    }
                }
            }
        }
        // Reached when the list, view or article is null, or when no visible video row shows the
        // article.
        return false;
    }
}
