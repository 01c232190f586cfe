/*
 * On a long press, builds a cancelable dialog with a single copy item and hands the choice to
 * CopyTextDialogClickListener, which copies the release info text.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;

import java.util.ArrayList;

class CopyTextLongClickListener implements View.OnLongClickListener {
    final BaseSettingActivity activity;

    CopyTextLongClickListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        SSAlertDialog.Builder builder = this.activity.appSettings.getDialogBuilder(this.activity);
        builder.setTitle(R.string.comment_dlg_op_title);
        // The list gets only one entry, so any selection in the dialog leads to the copy action.
        ArrayList<String> items = new ArrayList<>();
        items.add(this.activity.getString(R.string.comment_dlg_op_cppy));
        builder.setItems((CharSequence[]) items.toArray(new String[items.size()]), new CopyTextDialogClickListener(this)).setCancelable(true).show();
        // Returning false reports the long click as not consumed.
        return false;
    }
}
