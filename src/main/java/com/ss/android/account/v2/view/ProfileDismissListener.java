/*
 * Whenever the dialog in ProfileFragment is dismissed, tells its AvatarNamePresenter to cancel
 * pending tasks; the cast requires the fragment's presenter to be of that type.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

import com.ss.android.account.v2.flow.AvatarNamePresenter;

/**
 * Dismiss listener for a dialog in ProfileFragment.
 */
class ProfileDismissListener implements DialogInterface.OnDismissListener {
    final ProfileFragment fragment;

    ProfileDismissListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((AvatarNamePresenter) fragment.getPresenter()).cancelPendingTasks();
    }
}
