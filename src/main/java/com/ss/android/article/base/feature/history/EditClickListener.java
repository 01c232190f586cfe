/*
 * Toggles the activity's edit mode from the title-bar button. It swaps the label between finish
 * and edit, shows the clear button only while editing, and passes the new mode to the visible
 * history fragment.
 */
package com.ss.android.article.base.feature.history;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;

class EditClickListener implements View.OnClickListener {
    final PlayHistoryActivity activity;

    EditClickListener(PlayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.editMode = !this.activity.editMode;
        if (this.activity.editMode) {
            // Only entering edit mode is logged.
            EventLogger.onEvent(this.activity, "video_history_edit", "click");
            this.activity.rightTextView.setText(R.string.finish);
        } else {
            this.activity.rightTextView.setText(R.string.favorite_btn_edit);
        }
        this.activity.updateClearButton(this.activity.editMode);
        // A missing or hidden fragment is left alone.
        if (this.activity.historyFragment != null && !this.activity.historyFragment.isHidden()) {
            this.activity.historyFragment.setLoadingStatus(this.activity.editMode);
        }
    }
}
