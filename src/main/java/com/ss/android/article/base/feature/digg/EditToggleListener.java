/*
 * Title bar edit button: flips activity.editMode, switches the label between finish and edit,
 * shows or hides the clear button, and, when the fragment is visible, puts its adapter into the
 * same mode, which also stamps a new data version.
 */
package com.ss.android.article.base.feature.digg;

import android.view.View;

import com.ss.android.article.videp.R;

class EditToggleListener implements View.OnClickListener {
    final DiggActivity activity;

    EditToggleListener(DiggActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = !activity.editMode;

        if (activity.editMode) {
            activity.rightTextView.setText(R.string.finish);
        } else {
            activity.rightTextView.setText(R.string.favorite_btn_edit);
        }
        activity.updateClearButton(activity.editMode);

        if (activity.fragment != null && !activity.fragment.isHidden()) {
            activity.fragment.setEditMode(activity.editMode);
        }
    }
}
