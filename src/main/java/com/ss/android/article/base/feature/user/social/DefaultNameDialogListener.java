/*
 * The "use this" button of the default-name dialog: it logs default_name and finishes with result
 * -1 (RESULT_OK) without calling updateUserName.
 */
package com.ss.android.article.base.feature.user.social;

import android.content.DialogInterface;

class DefaultNameDialogListener implements DialogInterface.OnClickListener {
    final EditProfileActivity owner;

    DefaultNameDialogListener(EditProfileActivity editProfileActivity) {
        this.owner = editProfileActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.statsReporter.logEvent(this.owner, "default_name");
        this.owner.setResult(-1);
        this.owner.finish();
    }
}
