/*
 * Flips the offline activity's edit mode from the title-bar button. It relabels the button as
 * finish or edit, shows or hides the clear button, and passes the new mode to the cache fragment
 * when that fragment exists and is visible.
 */
package com.ss.android.offline.offline;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;

class EditToggleListener implements View.OnClickListener {
    final OfflineActivity activity;

    EditToggleListener(final OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.editMode = !this.activity.editMode;
        if (this.activity.editMode) {
            this.activity.rightTextView.setText(R.string.finish);
        } else {
            this.activity.rightTextView.setText(R.string.favorite_btn_edit);
        }
        this.activity.updateClearButton(this.activity.editMode);
        OfflineFragment fragment = this.activity.cacheFragment;
        if (fragment != null && !fragment.isHidden()) {

            // The event is logged only when entering edit mode.
            if (this.activity.editMode) {
                EventLogger.onEvent(this.activity, "video_cache_edit", "click");
            }

            this.activity.cacheFragment.setEditMode(this.activity.editMode);
        }
    }
}
