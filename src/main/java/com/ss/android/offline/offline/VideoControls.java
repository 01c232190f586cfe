package com.ss.android.offline.offline;

import android.content.DialogInterface;
import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.theme.DialogHelper;

/**
 * The clear button of the downloading screen: after a confirmation, every download is deleted.
 */
class VideoControls implements View.OnClickListener {
    final OffliningActivity activity;

    VideoControls(OffliningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SSAlertDialog.Builder b = DialogHelper.createAlertDialogBuilder(this.activity);
        b.setTitle(this.activity.getResources().getString(this.activity.account.useDownloadWording()
                ? R.string.download_clear_all : R.string.offline_clear_all));
        b.setPositiveButton(this.activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CacheListFragment fragment = activity.listFragment;
                if (fragment != null && !fragment.isHidden()) {
                    fragment.clearAll();
                    activity.updateClearButton(activity.editMode);
                    fragment.setEditMode(activity.editMode);
                }
            }
        });
        b.setNegativeButton(this.activity.getResources().getString(R.string.cancel), null);
        b.show();
    }
}
