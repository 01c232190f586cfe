/*
 * Opens the ProfileEditor's description editor, prefilled with the description stored in the
 * account manager rather than the displayed text.
 */
package com.ss.android.account.activity;

import android.view.View;

class SignatureClickListener implements View.OnClickListener
{
    final AccountSettingsFragment fragment;

    SignatureClickListener(AccountSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.accountHelper.showDesc(fragment.accountManager.getDescription());
    }
}
