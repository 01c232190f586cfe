/*
 * OK button of the clear-history dialog: while the fragment's view is valid, it logs empty_sure
 * when sendDislikeAction returns 0, posts a click on the search box and calls onClearConfirmed.
 */
package com.ss.android.article.base.feature.search;

import android.content.DialogInterface;

import com.ss.android.common.event.EventLogger;

class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    final BaseSearchFragment owner;

    ClearHistoryConfirmListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.owner.isViewValid()) {
            if (this.owner.sendDislikeAction() == 0) {
                EventLogger.onEvent(this.owner.getActivity(), "history_keyword", "empty_sure");
            }
            // Posted rather than run inline, so the click runs on a later pass of the UI thread,
            // after onClearConfirmed has returned.
            this.owner.searchInput.post(new ClearHistoryRunnable(this));
            this.owner.onClearConfirmed();
        }
    }
}
