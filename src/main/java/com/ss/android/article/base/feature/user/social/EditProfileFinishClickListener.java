/*
 * Finish button handler: it calls submitName; onCreate starts the button disabled.
 */
package com.ss.android.article.base.feature.user.social;

import android.view.View;

class EditProfileFinishClickListener implements View.OnClickListener {
    final EditProfileActivity owner;

    EditProfileFinishClickListener(EditProfileActivity editProfileActivity) {
        this.owner = editProfileActivity;
    }

    @Override
    public void onClick(View v) {
        this.owner.submitName();
    }
}
