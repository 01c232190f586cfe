/*
 * Handles taps on the avatar section: logs an account_avatar event tagged with the fragment's
 * fromSource, then opens the ProfileEditor's avatar chooser.
 */
package com.ss.android.account.activity;

import android.view.View;

import com.ss.android.common.applog.AppLog;

class AvatarClickListener implements View.OnClickListener {
    final AccountSettingsFragment fragment;

    AvatarClickListener(AccountSettingsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        AppLog.onEvent("account_avatar", "source", fragment.fromSource);
        fragment.accountHelper.showAvatarChooser();
    }
}
