/*
 * Closes the choice dialog and passes the chosen item's index straight to the activity's
 * setClarity, so the list order must match what setClarity expects.
 */
package com.ss.android.article.base.feature.mine;

import android.content.DialogInterface;

class SettingsItemClickListener implements DialogInterface.OnClickListener {
    final BaseSettingActivity activity;

    SettingsItemClickListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.setClarity(which);
    }
}
