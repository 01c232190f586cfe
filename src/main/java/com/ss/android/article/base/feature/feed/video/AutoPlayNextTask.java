/*
 * Rebinds the owning holder to the next cell for auto-play. It clears the pending flag and submits
 * the outgoing item's impression to the list adapter, then binds the new cell at the same
 * position. It shows the danmaku placeholder again if it was showing and danmaku is still
 * available, hides the covers, and finally posts AutoPlayBundleTask after 100 ms.
 */
package com.ss.android.article.base.feature.feed.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ImpressionRecyclerAdapter;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.CastUtils;

class AutoPlayNextTask implements Runnable {
    final FeedVideoViewHolder owner;
    final CellRef cellRef;

    AutoPlayNextTask(FeedVideoViewHolder owner, CellRef cellRef) {
        this.owner = owner;
        this.cellRef = cellRef;
    }

    @Override
    public void run() {
        owner.autoPlayPending = false;

        // Captured before bindCell, so the old cell's placeholder state, not the new one's,
        // decides whether the placeholder is shown again below.
        boolean danmuShowing = UIUtils.isViewVisible(owner.danmuPlaceholder);

        RecyclerView recyclerView = owner.cellEvent.getRecyclerView();
        ExtendRecyclerView extendRecyclerView = CastUtils.cast(recyclerView,
                ExtendRecyclerView.class);
        RecyclerView.Adapter adapter
                = extendRecyclerView.getOriginAdapter();
        ImpressionRecyclerAdapter listAdapter = CastUtils.cast(adapter, ImpressionRecyclerAdapter.class);
        ActionItem actionItem = owner.getItem();
        // The outgoing impression is submitted only when both the impression adapter and the item
        // are present; the rebinding goes ahead either way.
        if (listAdapter != null && actionItem != null) {
            listAdapter.submitActionItem(actionItem);
        }

        owner.bindCell(cellRef, owner.position, false);

        // Both conditions must hold: the placeholder was visible before rebinding, and the newly
        // bound article still supports danmaku.
        if (danmuShowing && ServiceManager.get(DanmakuService.class).isDanmakuAvailable(
                owner.article)) {
            UIUtils.setViewVisibility(owner.danmuPlaceholder, View.VISIBLE);
        }

        owner.setCoverVisibilities(View.GONE, -1);

        owner.root.postDelayed(new AutoPlayBundleTask(this), 100L);
    }
}
