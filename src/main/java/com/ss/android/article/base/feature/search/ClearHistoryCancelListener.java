/*
 * Cancel button of the clear-history dialog: it logs empty_cancel under history_keyword, but only
 * while the fragment's view is valid and its sendDislikeAction returns 0.
 */
package com.ss.android.article.base.feature.search;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ss.android.common.event.EventLogger;

class ClearHistoryCancelListener implements DialogInterface.OnClickListener {
    final BaseSearchFragment owner;

    ClearHistoryCancelListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.owner.isViewValid()) {
            FragmentActivity activity = this.owner.getActivity();
            if (this.owner.sendDislikeAction() == 0) {
                EventLogger.onEvent(activity, "history_keyword", "empty_cancel");
            }
        }
    }
}
