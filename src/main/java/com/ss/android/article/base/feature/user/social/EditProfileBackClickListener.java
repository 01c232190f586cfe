/*
 * Handler for the right title-bar text: it calls submitName, so it validates the name and may show
 * the default-name dialog, just like the finish button.
 */
package com.ss.android.article.base.feature.user.social;

import android.view.View;

class EditProfileBackClickListener implements View.OnClickListener {
    final EditProfileActivity owner;

    EditProfileBackClickListener(EditProfileActivity editProfileActivity) {
        this.owner = editProfileActivity;
    }

    @Override
    public void onClick(View v) {
        this.owner.submitName();
    }
}
