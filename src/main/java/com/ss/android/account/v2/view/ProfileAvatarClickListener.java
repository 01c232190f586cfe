/*
 * Avatar tap on the profile screen: it asks the AvatarNamePresenter to submitPortrait and passes
 * nothing from the view.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.v2.flow.AvatarNamePresenter;

class ProfileAvatarClickListener implements View.OnClickListener{
    final ProfileFragment fragment;

    ProfileAvatarClickListener(ProfileFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        ((AvatarNamePresenter) fragment.getPresenter()).submitPortrait();
    }
}
