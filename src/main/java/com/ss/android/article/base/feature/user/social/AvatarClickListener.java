/*
 * Avatar tap handler that delegates to ProfileEditor.showAvatarChooser; that ProfileEditor was
 * built in onCreate with the activity's handler.
 */
package com.ss.android.article.base.feature.user.social;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final EditProfileActivity owner;

    AvatarClickListener(EditProfileActivity editProfileActivity) {
        this.owner = editProfileActivity;
    }

    @Override
    public void onClick(View v) {
        this.owner.accountAuth.showAvatarChooser();
    }
}
