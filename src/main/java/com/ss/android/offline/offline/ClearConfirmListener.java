/*
 * Confirm handler of the clear-all dialog: it clears the activity's cache fragment, then redraws
 * the clear button and the rows in the current edit mode.
 */
package com.ss.android.offline.offline;

import android.content.DialogInterface;

import com.ss.android.common.event.EventLogger;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final ClearAllListener clearAllListener;

    ClearConfirmListener(ClearAllListener clearAllListener) {
        this.clearAllListener = clearAllListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Returns early if the fragment was never created or is hidden, so no event is logged in
        // that case.
        if ((this.clearAllListener.activity.cacheFragment == null) || (this.clearAllListener.activity.cacheFragment.isHidden())) {
            return;
        }
        EventLogger.onEvent(this.clearAllListener.activity, "video_cache", "delete_all");
        this.clearAllListener.activity.cacheFragment.clearAll();
        this.clearAllListener.activity.updateClearButton(this.clearAllListener.activity.editMode);

        this.clearAllListener.activity.cacheFragment.setEditMode(this.clearAllListener.activity.editMode);
    }
}
