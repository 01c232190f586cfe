/*
 * Runs as a deferred check that clears a root cell's related data once that cell is no longer on
 * screen.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;

class ClearRelatedTask implements Runnable{
    final FeedTemplatePresenter presenter;
    final CellRef cellRef;

    ClearRelatedTask(FeedTemplatePresenter presenter, CellRef cellRef) {
        this.presenter = presenter;
        this.cellRef = cellRef;
    }

    @Override
    public void run() {
        // indexOf returns -1 for a removed cell, which is checked on its own, so that
        // cell is cleared too.
        int index = presenter.cellRefs.indexOf(cellRef);
        int headerCount = ((ExtendRecyclerView)presenter.recyclerView).getHeaderViewsCount();
        // Visible positions count header views, so the header count is subtracted to index into
        // cellRefs; e.g. with 2 headers and first visible position 5, the first visible cell is
        // index 3.
        int firstVisiblePos = ((ExtendRecyclerView)presenter.recyclerView).getFirstVisiblePosition() - headerCount;
        int lastVisiblePos = ((ExtendRecyclerView)presenter.recyclerView).getLastVisiblePosition() - headerCount;
        // Clears when the cell is gone or lies outside the visible range; a visible cell keeps its
        // data.
        if (index < 0 || index < firstVisiblePos || index > lastVisiblePos) {
            CellRef.clearRelated(cellRef);
        }
    }

}
