/*
 * Confirms the "default_name" choice in ProfileFragment: it records the choice, dismisses the
 * dialog, then either asks the presenter to confirm the typed name or posts a message-bus event.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

import com.ss.android.account.params.BooleanParams;
import com.ss.android.account.v2.flow.AvatarNamePresenter;
import com.ss.android.messagebus.MessageBus;

/**
 * Dialog click listener in ProfileFragment for the "default_name" choice.
 */
class DefaultNameConfirmListener implements DialogInterface.OnClickListener {
    final ProfileFragment fragment;
    /**
     * Set at construction; decides which of the two follow-ups onClick runs.
     */
    final boolean nameEditable;

    DefaultNameConfirmListener(ProfileFragment fragment, boolean nameEditable) {
        this.fragment = fragment;
        this.nameEditable = nameEditable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.saveUserName("default_name");
        dialog.dismiss();
        // When the name is editable, the trimmed text of nameInput goes to
        // AvatarNamePresenter.confirmName with true; otherwise a BooleanParams(true) is posted
        // instead.
        if (nameEditable) {
            ((AvatarNamePresenter) fragment.getPresenter()).confirmName(
                    fragment.nameInput.getText().toString().trim(), true);
        } else {
            MessageBus.post(new BooleanParams(true));
        }
    }
}
