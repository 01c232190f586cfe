package com.ss.android.offline.offline;

import android.view.View;

import com.ss.android.article.videp.R;

/**
 * Toggles edit mode on the downloading screen, as EditToggleListener does on the offline screen.
 */
class OffliningEditToggleListener implements View.OnClickListener {
    final OffliningActivity activity;

    OffliningEditToggleListener(OffliningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.editMode = !this.activity.editMode;
        this.activity.rightTextView.setText(this.activity.editMode ? R.string.finish : R.string.favorite_btn_edit);
        this.activity.updateClearButton(this.activity.editMode);
        if (this.activity.listFragment != null && !this.activity.listFragment.isHidden()) {
            this.activity.listFragment.setEditMode(this.activity.editMode);
        }
    }
}
