/*
 * Writes the chosen gender to the account manager as 1 for the male button and 2 for the female
 * button, and ignores other ids. The server update happens later, in the fragment's onStop.
 */
package com.ss.android.account.activity;

import android.widget.RadioGroup;

import com.ss.android.article.videp.R;

class GenderChangedListener implements RadioGroup.OnCheckedChangeListener {
    final AccountSettingsFragment fragment;

    GenderChangedListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.gender_male_button) {
            fragment.accountManager.setGender(1);
        } else if (checkedId == R.id.gender_famale_button) {
            fragment.accountManager.setGender(2);
        }
    }
}
