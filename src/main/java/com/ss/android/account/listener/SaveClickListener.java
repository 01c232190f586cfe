/*
 * Handles the description dialog's confirm button. Without a network connection it only shows a
 * toast. Otherwise it passes the typed text to the editor's saveDesc, which notifies the callback
 * and starts the profile update request.
 */
package com.ss.android.account.listener;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.videp.R;

class SaveClickListener implements DialogInterface.OnClickListener {
    final ProfileEditor editor;
    final EditText input;

    SaveClickListener(ProfileEditor profileEditor, EditText editText) {
        this.editor = profileEditor;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            com.bytedance.common.utility.UIUtils.showToast(this.editor.activity, 0, R.string.ss_error_no_connections);
            return;
        }
        this.editor.saveDesc(this.input.getText().toString());
    }
}
