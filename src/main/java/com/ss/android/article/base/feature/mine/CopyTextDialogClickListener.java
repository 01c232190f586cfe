/*
 * Copies the activity's release info text to the clipboard when the copy item of the long-press
 * menu is chosen, then confirms with a toast.
 */
package com.ss.android.article.base.feature.mine;

import android.content.DialogInterface;

import com.bytedance.common.utility.clipboard.ClipboardCompat;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;

class CopyTextDialogClickListener implements DialogInterface.OnClickListener {
    final CopyTextLongClickListener longClickListener;

    CopyTextDialogClickListener(CopyTextLongClickListener copyTextLongClickListener) {
        this.longClickListener = copyTextLongClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity is reached through the long-click listener that built the menu, and the
        // which index is ignored because that menu has only one item.
        ClipboardCompat.setText(this.longClickListener.activity, "", this.longClickListener.activity.releaseInfoText.getText());
        ToastHelper.showToastById(this.longClickListener.activity, R.string.clip_sucess);
    }
}
