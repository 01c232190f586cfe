/*
 * Runs the clear-all deletion once the user confirms it. The visible list is emptied right away,
 * then HistoryDeleter is asked to delete, and failures come back through DeleteResultCallback.
 */
package com.ss.android.article.base.feature.history;

import android.content.DialogInterface;

import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.WeakProxy;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ClearClickListener clickParent;

    ConfirmDeleteListener(ClearClickListener clickParent) {
        this.clickParent = clickParent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing happens unless the history fragment exists and is shown, so confirming with no
        // visible list deletes nothing.
        if (this.clickParent.activity.historyFragment != null && !this.clickParent.activity.historyFragment.isHidden()) {
            EventLogger.onEvent(this.clickParent.activity, "video_history", "delete_all");
            this.clickParent.activity.historyFragment.clearList();

            this.clickParent.activity.historyFragment.setLoadingStatus(this.clickParent.activity.editMode);
            // The callback is stored on the activity, and the deleter is handed a proxy made from
            // it rather than the callback itself.
            this.clickParent.activity.deleteCallback = new DeleteResultCallback(this);
            HistoryDeleter.delete(0L, true, WeakProxy.createWeakProxy(this.clickParent.activity.deleteCallback));
        }
    }
}
