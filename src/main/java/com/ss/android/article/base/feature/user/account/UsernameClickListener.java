/*
 * Forwards a tap on the name row to the fragment's editUsername, which opens the nickname editor.
 */
package com.ss.android.article.base.feature.user.account;

import android.view.View;

class UsernameClickListener implements View.OnClickListener {

    final AccountSettingFragment fragment;

    UsernameClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.editUsername();
    }
}
