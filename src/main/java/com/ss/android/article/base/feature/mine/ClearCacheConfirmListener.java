/*
 * Runs when the user confirms clearing the cache: it closes the confirmation dialog, shows a
 * progress dialog and starts the cache clear.
 */
package com.ss.android.article.base.feature.mine;

import android.content.DialogInterface;

import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.newmedia.cache.CacheManager;
import com.ss.android.theme.DialogHelper;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final BaseSettingActivity activity;

    ClearCacheConfirmListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(this.activity);
        // The progress dialog is kept in the activity's progressDialog field rather than in a
        // local variable, and setCancelable(false) stops the user from closing it while the clear
        // runs.
        this.activity.progressDialog = builder.setTitle(R.string.tip).setMessage(R.string.clearing_cache).setCancelable(false).show();
        CacheManager.getInstance().clearCache(this.activity);
    }
}
