/*
 * Click handler that sends every click to the fragment's editSignature; the clicked view is not
 * used.
 */
package com.ss.android.article.base.feature.user.account;

import android.view.View;

class UnbindClickListener implements View.OnClickListener {
    final AccountSettingFragment owner;

    UnbindClickListener(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.editSignature();
    }
}
