/*
 * Completes a row-removal height animation. When it ends, the row's alpha goes back to 1, the cell
 * leaves the host's list cache, and the host shows its empty view if no cells remain.
 */
package com.ss.android.article.base.feature.digg;

import android.animation.Animator;
import android.view.View;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.ui.HeightAnimationHelper;

class RemoveCellAnimatorListener extends HeightAnimationHelper.HeightAnimatorListener
{

    final DiggFragment host;
    final View view;
    final CellRef cellRef;

    RemoveCellAnimatorListener(DiggFragment digg, View animatedView, HeightAnimationHelper.AnimationEndCallback callback, View rowView, CellRef cell)
    {
        super(animatedView, callback);
        host = digg;
        view = rowView;
        cellRef = cell;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        view.setAlpha(1.0F);
        host.listCache.remove(cellRef);
        if(host.listCache.isEmpty())
            host.showEmptyView();
        // The base handler runs last, after the cache already reflects the removal.
        super.onAnimationEnd(animator);
    }
}
