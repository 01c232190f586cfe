/*
 * Opens a confirmation dialog for removing every cached item, titled with the download or offline
 * wording. OK goes to ClearConfirmListener and Cancel to ClearCancelListener, and both keep this
 * listener so they can reach the activity.
 */
package com.ss.android.offline.offline;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.theme.DialogHelper;

class ClearAllListener implements View.OnClickListener {
    final OfflineActivity activity;

    ClearAllListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        SSAlertDialog.Builder b = DialogHelper.createAlertDialogBuilder(this.activity);
        // Reads activity.account, so initViews must have run first.
        b.setTitle(this.activity.getResources().getString(this.activity.account.useDownloadWording()?R.string.download_clear_all:R.string.offline_clear_all));
        b.setPositiveButton(this.activity.getResources().getString(R.string.ok), new ClearConfirmListener(this));
        b.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new ClearCancelListener(this));
        b.show();
    }
}
