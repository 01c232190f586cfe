/*
 * Finishes the row-removal animation started by OfflineFragment.animateRemove: when the fade and
 * shrink end, the record is dropped from the fragment's list and the adapter is refreshed.
 */
package com.ss.android.offline.offline;

import android.animation.Animator;
import android.view.View;

import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.ui.HeightAnimationHelper;

class OfflineDeleteAnimatorListener extends HeightAnimationHelper.HeightAnimatorListener {
    final OfflineFragment fragment;
    final View itemView;
    final OfflineVideoRecord item;

    OfflineDeleteAnimatorListener(OfflineFragment fragment, final View view, HeightAnimationHelper.AnimationEndCallback cb, View itemView, OfflineVideoRecord item) {
        super(view, cb);
        this.fragment = fragment;
        this.itemView = itemView;
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The faded view gets full alpha back, since RecyclerView can reuse it for another row.
        itemView.setAlpha(1f);
        // Removal is by record rather than index, so it still hits the right entry if positions
        // shifted during the animation.
        fragment.items.remove(item);
        fragment.adapter.notifyDataSetChanged();
        super.onAnimationEnd(animation);
    }
}
