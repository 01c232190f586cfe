/*
 * On a long press of the comment body, opens a cancelable dialog with a single copy entry, which
 * hands the current item's content to CopyDialogClickListener to put on the clipboard.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;

class ContentLongClickListener implements View.OnLongClickListener {
    final UpdateDetailViewHolder host;

    ContentLongClickListener(UpdateDetailViewHolder host) {
        this.host = host;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true once the copy dialog is shown and also when there is no current item.
        boolean consumed = true;
        do {
            if (host.currentItem == null) {
                break;
            }
            // The text is captured here, so the copy uses the content as it was when the dialog
            // opened, even if the holder is rebound while the dialog is up.
            final CharSequence text = host.currentItem.content;
            SSAlertDialog.Builder dialog = host.appData.createDialogBuilder(host.activity);
            dialog.setTitle(R.string.comment_dlg_op_title);
            dialog.setItems(new String[] { host.activity.getString(R.string.comment_dlg_op_cppy) },
                    new CopyDialogClickListener(this, text));
            dialog.setCancelable(true);
            dialog.show();
            consumed = true;
        } while (false);
        return consumed;
    }
}
