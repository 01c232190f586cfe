/*
 * Runnable posted by ClearHistoryConfirmListener that performs a click on the fragment's search
 * box, reached through the listener's owner.
 */
package com.ss.android.article.base.feature.search;

class ClearHistoryRunnable implements Runnable {
    ClearHistoryRunnable(ClearHistoryConfirmListener clearHistoryConfirmListener) {
        this.owner = clearHistoryConfirmListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.owner.searchInput.performClick();
    }

    final ClearHistoryConfirmListener owner;
}
