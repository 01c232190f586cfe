/*
 * Runs when the username dialog's confirm button is pressed. With no network it only toasts;
 * otherwise it shows the fragment's name progress bar and submits the typed text through
 * saveUserName, whose result returns in onFinishWithMessage.
 */
package com.ss.android.account.activity;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

class UsernameConfirmListener implements DialogInterface.OnClickListener {
    final AccountSettingsFragment fragment;
    final EditText nameInput;

    UsernameConfirmListener(AccountSettingsFragment fragment, EditText usernameInput) {
        this.fragment = fragment;
        nameInput = usernameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentActivity activity = fragment.getActivity();
        // When the fragment is detached the offline check is skipped and saveUserName is reached,
        // which ignores a detached fragment.
        if (activity != null && !NetworkUtils2.isNetworkAvailable()) {
            UIUtils.showToast(activity, 0, R.string.ss_error_no_connections);
        } else {
            fragment.nameProgress.setVisibility(View.VISIBLE);
            String name = nameInput.getText().toString();
            fragment.saveUserName(name);
        }
    }
}
