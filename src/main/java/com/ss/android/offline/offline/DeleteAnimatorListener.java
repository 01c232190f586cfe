/*
 * Runs when a row's delete animation finishes: it takes the record out of the fragment's list,
 * refreshes the adapter, and then lets the base height listener finish its work.
 */
package com.ss.android.offline.offline;

import android.animation.Animator;
import android.view.View;

import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.ui.HeightAnimationHelper.AnimationEndCallback;
import com.ss.android.article.base.ui.HeightAnimationHelper.HeightAnimatorListener;

class DeleteAnimatorListener extends HeightAnimatorListener {
    final CacheListFragment fragment;
    final View view;
    final OfflineVideoRecord item;

    DeleteAnimatorListener(final CacheListFragment fragment, View animatedView, AnimationEndCallback callback, final View rowView, final OfflineVideoRecord item) {
        super(animatedView, callback);
        this.fragment = fragment;
        this.view = rowView;
        this.item = item;

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After the refresh, RecyclerView may rebind this row view to another record, so its alpha
        // has to go back from 0 to 1.
        this.view.setAlpha(1.0F);

        this.fragment.items.remove(this.item);
        this.fragment.adapter.notifyDataSetChanged();
        super.onAnimationEnd(animation);
    }
}
