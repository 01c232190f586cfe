package com.ss.android.article.base.feature.concern.tab;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps SectionDecoration's pinned header in step with the data. On a full change or any range
 * change it calls resetHeader, so the next onDraw rebuilds the header from the current adapter
 * contents.
 */
class SectionAdapterObserver extends RecyclerView.AdapterDataObserver {

    final SectionDecoration decoration;

    SectionAdapterObserver(SectionDecoration decoration) {
        this.decoration = decoration;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        decoration.resetHeader();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        decoration.resetHeader();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        decoration.resetHeader();
    }
}
