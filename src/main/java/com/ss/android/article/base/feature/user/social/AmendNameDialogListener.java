/*
 * The "continue modify" button of the default-name dialog: it logs amend_name and brings back the
 * keyboard through showKeyboard, leaving the activity open so a name can be typed.
 */
package com.ss.android.article.base.feature.user.social;

import android.content.DialogInterface;

class AmendNameDialogListener implements DialogInterface.OnClickListener {
    final EditProfileActivity owner;

    AmendNameDialogListener(EditProfileActivity editProfileActivity) {
        this.owner = editProfileActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.statsReporter.logEvent(this.owner, "amend_name");
        this.owner.showKeyboard();
    }
}
