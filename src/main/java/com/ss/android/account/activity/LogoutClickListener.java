/*
 * Opens the fragment's logout confirmation dialog when the logout button is tapped; nothing is
 * logged out here.
 */
package com.ss.android.account.activity;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final AccountSettingsFragment fragment;

    LogoutClickListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showLogoutDialog();
    }
}
