/*
 * Opens the clear-all confirmation dialog when the title-bar clear button is tapped. The positive
 * button goes to ConfirmDeleteListener, which performs the deletion, and the negative button goes
 * to CancelClickListener, which only dismisses the dialog. Both receive this listener so they can
 * reach the activity through it.
 */
package com.ss.android.article.base.feature.history;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.theme.DialogHelper;

class ClearClickListener implements View.OnClickListener {
    final PlayHistoryActivity activity;

    ClearClickListener(PlayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SSAlertDialog.Builder cleanDialogBuilder = DialogHelper.createAlertDialogBuilder(activity);
        cleanDialogBuilder.setTitle(activity.getResources().getString(R.string.clear_all_history));
        cleanDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok), new ConfirmDeleteListener(this));
        cleanDialogBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelClickListener(this));
        cleanDialogBuilder.show();
    }
}
