/*
 * Runnable that smooth-scrolls the presenter's list so that the item at a given data position,
 * shifted by the header count, comes into view.
 */
package com.ss.android.article.base.feature.update.detail;

class ScrollToPositionTask implements Runnable {
    final UpdateDetailPresenter presenter;
    final int position;

    ScrollToPositionTask(UpdateDetailPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void run() {
        int firstPos = presenter.recyclerView.getFirstVisiblePosition();
        int lastPos = presenter.recyclerView.getLastVisiblePosition();
        int trueItemPos = presenter.recyclerView.getHeaderViewsCount() + position;
        // When the target is at or above the first visible row, the scroll aims one row higher;
        // e.g. one header and position 4 give row 5, and with first visible 6 the list scrolls to
        // 4.
        if (firstPos >= trueItemPos || lastPos <= trueItemPos) {
            boolean scrollingUp = firstPos >= trueItemPos;
            presenter.recyclerView.smoothScrollToPosition(trueItemPos + (scrollingUp ? -1 : 0));
        }
    }
}
