/*
 * Click handler for the title bar's clear button, which is visible only in edit mode. It builds a
 * confirmation dialog whose positive button runs ClearConfirmListener and whose negative button
 * runs CancelClickListener, so nothing is deleted until the user confirms.
 */
package com.ss.android.article.base.feature.digg;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.theme.DialogHelper;

class ClearClickListener implements View.OnClickListener {
    final DiggActivity activity;

    ClearClickListener(DiggActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SSAlertDialog.Builder builder = DialogHelper
                .createAlertDialogBuilder(activity);

        builder.setTitle(activity.getResources().getString(
                R.string.clear_all_digg_video));
        // Both button listeners are given this instance so they can reach the activity through its
        // field.
        builder.setPositiveButton(
                activity.getResources().getString(R.string.ok),
                new ClearConfirmListener(this));
        builder.setNegativeButton(
                activity.getResources().getString(R.string.cancel),
                new CancelClickListener(this));
        builder.show();
    }
}
