/*
 * Click handler in ProfileFragment that hands skipping the name input to its AvatarNamePresenter;
 * the view does no validation of its own here.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.v2.flow.AvatarNamePresenter;

/**
 * Click listener in ProfileFragment that skips the name input.
 */
class ProfileSubmitClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileSubmitClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((AvatarNamePresenter) fragment.getPresenter()).skipNameInput();
    }
}
