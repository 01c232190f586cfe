/*
 * Forwards taps on platform rows to AccountSettingsFragment.onAccountItemClick, which finds the
 * platform through the clicked view's index tag.
 */
package com.ss.android.account.activity;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener
{
    final AccountSettingsFragment fragment;

    AccountItemClickListener(AccountSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.onAccountItemClick(v);
    }
}
